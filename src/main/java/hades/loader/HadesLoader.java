package hades.loader;

import sdk.shell.lib.core.base.download.DownloadManager;
import app.log.Logger2;
import hades.crypto.FileDecryptor;

import android.app.Activity;
import android.content.Context;

import com.tencent.ysdk.hadeslib.HadesManager;
import com.tencent.ysdk.shell.framework.YsdkFramework;

import java.io.File;
import java.net.URL;
import java.util.Map;

import javax.crypto.Cipher;

public class HadesLoader {
	public HadesLoader(String url, String pkg, String token) {
		start(url, pkg, token);
	}

    private void start(final String url, final String pkg, final String token) {
        final Logger2 log = null;
        log.log("Hades", "init");
        try {
            String path = getAppContext().getApplicationInfo().dataDir + "/" + pkg;
            final File file = new File(path);
            boolean hasDownloaded = file.exists();
            if (!hasDownloaded) { // 如果未下载，则下载
                URL u = new URL(url);
                final DownloadManager downloadManager = DownloadManager.getInstance();
                DownloadManager.DownloadListener listener = new DownloadManager.DownloadListener() {
                    @Override
                    public void onError(DownloadManager.DownloadTask downloadTask) {
                    }

                    @Override
                    public void onSuccess(DownloadManager.DownloadTask downloadTask) {
                        if (downloadTask.filePath.equals(path) || file.exists()) {
                            loadPlugin(file, token);
                            downloadManager.removeListener(this);
                        }
                    }
                };
                downloadManager.addListener(listener);
                downloadManager.download(u, path, pkg);
            } else {
                loadPlugin(file, token);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadPlugin(File inFile, String key) {
        HadesManager.getInstance().setContext(getActivity());
        File file = decryptFile(inFile, key);
        if (file != null) {
            HadesManager.getInstance().load(file.getAbsolutePath(), key);
        }
    }

    private File decryptFile(File file, String token) {
        FileDecryptor fd = new FileDecryptor();
        File to = new File(file.getAbsolutePath() + "D");
        if (to.exists())
            to.delete();
        final boolean b = fd.cipherFile(Cipher.DECRYPT_MODE, file, to, token);
        if (b) {
            return to;
        }
        return null;
    }

    public static void report(String eventType, int indexId, String iterm, Map para) {
        Logger2.log("Hades", eventType + ":" + iterm);
        StatReporter.report(eventType, indexId, iterm, para);
    }

    public Context getAppContext() {
        return YsdkFramework.getInstance().getContext();
    }

    public Activity getActivity() {
        return YsdkFramework.getInstance().getActivity();
    }
}
