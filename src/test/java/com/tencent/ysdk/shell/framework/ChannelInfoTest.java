package com.tencent.ysdk.shell.framework;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.tencent.ysdk.api.YSDKApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ChannelInfoTest {

    private static File apk(String comment) throws Exception {
        File file = File.createTempFile("game", ".apk");
        file.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[]{1, 2, 3});
            zip.closeEntry();
            if (comment != null) {
                zip.setComment(comment);
            }
        }
        return file;
    }

    /** An activity of a game installed from the given APK file. */
    public static class InstalledActivity extends Activity {
        static String apkPath;

        @Override
        public String getPackageCodePath() {
            return apkPath;
        }
    }

    private static Activity activity(String apkPath) {
        InstalledActivity.apkPath = apkPath;
        return Robolectric.buildActivity(InstalledActivity.class).get();
    }

    @Test
    public void channelIdIsTheApkComment() throws Exception {
        YSDKApi.init(RuntimeEnvironment.getApplication(), null);
        ChannelInfo.getInstance().load(activity(apk("10012345").getPath()));
        assertEquals("10012345", YSDKApi.getChannelId());

        // no comment, or no readable APK: the default channel
        ChannelInfo.getInstance().load(activity(apk(null).getPath()));
        assertEquals("00000000", YSDKApi.getChannelId());

        ChannelInfo.getInstance().load(activity("/no/such.apk"));
        assertEquals("00000000", YSDKApi.getChannelId());
    }
}
