package sdk.shell.lib.core.base.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CopyOnWriteArrayList;

import app.common.IoUtils;
import app.log.Logger2;
import app.thread.ThreadManager;
import ysdk.internal.impl.core.lib.codec.CodecUtils;

/**
 * Downloads a URL to a file on a pool thread and checks the file's MD5 when one is given. Every
 * registered listener hears of every download; a listener picks its own by the task's url.
 */
public class DownloadManager {
    private static volatile DownloadManager instance;

    private final CopyOnWriteArrayList<DownloadListener> listeners = new CopyOnWriteArrayList<>();

    public interface DownloadListener {
        void onSuccess(DownloadTask task);

        void onError(DownloadTask task);
    }

    public static class DownloadTask {
        public String url;
        public String filePath;
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    private DownloadManager() {
    }

    public void addListener(DownloadListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /**
     * The file is written in place (parent folders are made); on a failed download or an MD5
     * mismatch it is deleted and the listeners get onError. An empty md5 skips the check.
     */
    public void download(final URL url, final String filePath, final String md5) {
        final DownloadTask task = new DownloadTask();
        task.url = url.toString();
        task.filePath = filePath;
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(filePath);
                boolean ok = save(url, file);
                if (ok && md5 != null && md5.length() > 0 && !md5.equalsIgnoreCase(CodecUtils.fileMd5(file))) {
                    Logger2.error("YSDK_DOWNLOAD", "md5 mismatch: " + task.url);
                    ok = false;
                }
                if (!ok) {
                    file.delete();
                }
                for (DownloadListener listener : listeners) {
                    if (ok) {
                        listener.onSuccess(task);
                    } else {
                        listener.onError(task);
                    }
                }
            }
        });
    }

    private static boolean save(URL url, File file) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger2.error("YSDK_DOWNLOAD", "status " + connection.getResponseCode() + ": " + url);
                return false;
            }
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (Exception e) {
            Logger2.error("YSDK_DOWNLOAD", "download failed: " + url + " " + e);
            return false;
        } finally {
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(in);
        }
    }
}
