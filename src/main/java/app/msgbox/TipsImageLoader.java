/*
 * Downloads the tips view's icon on a worker thread started by TipsView.bindItem. It reports the
 * load time with type "4" and posts the bitmap to the icon view's thread through TipsImageSetter.
 * A null decode is neither reported nor shown, and exceptions are printed.
 */
package app.msgbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import com.tencent.ysdk.module.msgbox.MsgItem;

import java.io.InputStream;
import java.net.URL;

class TipsImageLoader implements Runnable {
    final MsgItem item;
    final TipsView tipsView;

    TipsImageLoader(TipsView tipsView, MsgItem item) {
        this.tipsView = tipsView;
        this.item = item;
    }

    @Override
    public void run() {
        try {
            // Uses the URL that bindItem stored on the view before starting this thread.
            URL url = new URL(this.tipsView.bgPicUrl);
            // Timing starts before openStream, so it covers connection, download and decode.
            long start = SystemClock.elapsedRealtime();
            InputStream in = url.openStream();
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            if (bitmap != null) {
                com.tencent.ysdk.shell.framework.report.StatReporter.sendLoadDuration(SystemClock.elapsedRealtime() - start,
                        com.tencent.ysdk.shell.framework.report.StatReporter.appendParams(this.tipsView.bgPicUrl, this.item.getMessageId(), this.item.getBussinessId()),
                        "4");
                this.tipsView.iconView.post(new TipsImageSetter(this, bitmap));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
