// Stand-in for the chat-app SDK (sign-in and share): plain code that lets the callers run, not the real service.
// QR-code sign-in: auth() shows an image made from the request at once; after SCAN_DELAY_MS the stand-in
// plays the phone that scans it and finishes with an auth code made from the request. Callbacks run on the
// main thread; stopAuth() drops the pending ones.
package com.tencent.mm.opensdk.diffdev;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class DiffDevOAuthFactory {
    private static final long SCAN_DELAY_MS = 2000;
    private static IDiffDevOAuth instance;

    public static synchronized IDiffDevOAuth getDiffDevOAuth() {
        if (instance == null) {
            instance = new DiffDevOAuth();
        }
        return instance;
    }

    private static class DiffDevOAuth implements IDiffDevOAuth {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final List<OAuthListener> listeners = new ArrayList<>();

        @Override
        public boolean auth(String appId, String scope, String nonceStr, String timeStamp, String signature, OAuthListener listener) {
            listeners.add(listener);
            String request = appId + "|" + scope + "|" + nonceStr + "|" + timeStamp + "|" + signature;
            final byte[] image = qrImage(request);
            final String authCode = UUID.nameUUIDFromBytes(request.getBytes()).toString().replace("-", "");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OAuthListener l : new ArrayList<>(listeners)) {
                        l.onAuthGotQrcode(null, image);
                    }
                }
            });
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (OAuthListener l : new ArrayList<>(listeners)) {
                        l.onQrcodeScanned();
                        l.onAuthFinish(OAuthErrCode.WechatAuth_Err_OK, authCode);
                    }
                }
            }, SCAN_DELAY_MS);
            return true;
        }

        @Override
        public void stopAuth() {
            handler.removeCallbacksAndMessages(null);
        }

        @Override
        public void removeAllListeners() {
            listeners.clear();
        }

        // A 21 x 21 grid of dots drawn from the request (not a scannable code), as a PNG.
        private static byte[] qrImage(String request) {
            Random dots = new Random(request.hashCode());
            Bitmap grid = Bitmap.createBitmap(21, 21, Bitmap.Config.ARGB_8888);
            for (int y = 0; y < 21; y++) {
                for (int x = 0; x < 21; x++) {
                    grid.setPixel(x, y, dots.nextBoolean() ? Color.BLACK : Color.WHITE);
                }
            }
            Bitmap image = Bitmap.createScaledBitmap(grid, 210, 210, false);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
            return out.toByteArray();
        }
    }
}
