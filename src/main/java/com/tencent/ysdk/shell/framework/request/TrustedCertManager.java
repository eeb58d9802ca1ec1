/*
 * Wraps one X509TrustManager and forwards all three trust checks to it. If a JKS keystore type is
 * available, the delegate comes from a SunX509 factory loaded with the file trustedCerts in the
 * working directory; otherwise the platform's default trust store is used. getInstance returns
 * null when construction fails, and a later call tries again.
 */
package com.tencent.ysdk.shell.framework.request;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustedCertManager implements X509TrustManager {

	private static volatile TrustedCertManager instance;
	X509TrustManager trustManager;

	public static TrustedCertManager getInstance() {
		if (instance == null) {
			synchronized (TrustedCertManager.class) {
				if (instance == null) {
					try {
						instance = new TrustedCertManager();
					} catch (Exception e) {
						e.printStackTrace();
						instance = null;
					}
				}
			}
		}
		return instance;

	}

	private TrustedCertManager() throws Exception {
		KeyStore ks = null;
		// Only the keystore type lookup falls back; a missing file or failed load throws from the
		// constructor after the stream is closed.
		try {
			ks = KeyStore.getInstance("JKS");
		} catch (Exception e) {
			e.printStackTrace();
		}
		TrustManager[] managers;
		if (ks != null) {
			FileInputStream trustStore = null;
			try {
				trustStore = new FileInputStream("trustedCerts");
				ks.load(trustStore, "passphrase".toCharArray());
				TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509", "SunJSSE");
				tmf.init(ks);
				managers = tmf.getTrustManagers();
			} finally {
				if (trustStore != null) {
					trustStore.close();
				}
			}
		} else {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			managers = tmf.getTrustManagers();
		}

		// The first X509TrustManager the factory returns becomes the delegate; if there is none,
		// construction fails.
		for (int i = 0; i < managers.length; i++) {
			if (managers[i] instanceof X509TrustManager) {
				trustManager = (X509TrustManager) managers[i];
				return;
			}
		}
		throw new Exception("Couldn't initialize");
	}

	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		trustManager.checkClientTrusted(chain, authType);
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		trustManager.checkServerTrusted(chain, authType);
	}

	public X509Certificate[] getAcceptedIssuers() {
		return trustManager.getAcceptedIssuers();
	}
}
