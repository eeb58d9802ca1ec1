/*
 * Loads remote images into ImageViews using two cache levels: soft references in memory keyed by
 * URL, and files in the app cache directory named by the MD5 of the URL. loadInto runs loadBitmap
 * in an AsyncTask, then sets the bitmap and calls the callback on the UI thread. loadBitmap tries
 * memory first, then cacheFile, which downloads only when no file exists yet, then decodes through
 * loadFromFile. A file that fails to decode is deleted, so the next request downloads it again.
 */
package a.a.a.a.module.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import app.common.IoUtils;
import app.log.Logger2;
import com.tencent.ysdk.shell.framework.YsdkFramework;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ConcurrentHashMap;

import ysdk.internal.impl.core.lib.codec.CodecUtils;

public class ImageLoader {

    /**
     * Soft references let the VM reclaim bitmaps under memory pressure. A cleared entry is not
     * removed; the next load goes to disk and replaces it.
     */
    private static ConcurrentHashMap<String, SoftReference<Bitmap>> bitmapCache = new ConcurrentHashMap<String,
            SoftReference<Bitmap>>();

    /**
     * Returns the cache file, downloading it first if it is absent, or null when creation or
     * download fails. An existing file is returned as it is, with no size or age check, so new
     * content at the same URL is not fetched while the file remains.
     */
    private static File cacheFile(String url) {
        String pictureName = CodecUtils.md5(url);
        Context context = YsdkFramework.getInstance().getContext();
        File file = context.getCacheDir();
        File cache = new File(file.toString(), pictureName);
        if (!cache.exists()) {
            try {
                // If the file cannot be created, null is returned without any download.
                cache.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                URL pictureUrl = new URL(url);
                URLConnection conn = pictureUrl.openConnection();
                inputStream = conn.getInputStream();
                byte[] buffer = new byte[1024];
                outputStream = new FileOutputStream(cache);
                int bytesRead;
                // The stream is copied in 1 KB chunks until read returns -1 at end of stream.
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                // These explicit closes let an error on close fall into the catch below and delete
                // the file. The finally block then closes both streams again, quietly.
                outputStream.close();
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                // 下载失败时删除不完整的缓存文件，避免之后一直读到坏文件
                cache.delete();
                return null;
            } finally {
                IoUtils.closeQuietly(outputStream);
                IoUtils.closeQuietly(inputStream);
            }
        }
        return cache;
    }

    private static Bitmap loadBitmap(String url) {
        // A cleared soft reference yields null and falls through to the disk path.
        SoftReference<Bitmap> reference = bitmapCache.get(url);
        Bitmap bitmap = null;
        if (reference != null) {
            bitmap = reference.get();
        }

        if (bitmap == null) {
            File cache = cacheFile(url);
            // A null file from cacheFile passes through loadFromFile as null, so a failed download
            // ends as a null bitmap.
            bitmap = loadFromFile(cache);
            if (bitmap != null) {
                bitmapCache.put(url, new SoftReference<Bitmap>(bitmap));
            }
        }
        return bitmap;
    }

    private static Bitmap loadFromFile(File cache) {
        if (cache == null) {
            return null;
        }
        Bitmap bitmap = decodeBitmap(cache);
        if (bitmap == null) {
            // Deleting an undecodable file forces a fresh download next time. Otherwise, a
            // non-image body saved under this name would fail on every later load.
            cache.delete();
        }
        return bitmap;
    }

    public static void loadInto(final String url, final ImageView imageView, final ImageLoader.LoadCallback callback) {
        // An empty URL fails at once on the calling thread, without starting a task.
        if (TextUtils.isEmpty(url)) {
            Logger2.d("Image url is empty");
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        final AsyncTask<Void, Void, Object> loadTask = new AsyncTask<Void, Void, Object>() {
            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);

                try {
                    // Any result that is not a bitmap, including null, counts as a failure.
                    if (result != null && result instanceof Bitmap) {
                        imageView.setImageBitmap((Bitmap) result);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure();
                        }
                        Logger2.e("Image can`t be load");
                        Logger2.e("Url:" + url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected Object doInBackground(Void... params) {
                Bitmap bitmap = null;
                try {
                    bitmap = loadBitmap(url);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
                return bitmap;
            }
        };
        // AsyncTask requires execute to be called on the main thread, and onPostExecute then runs
        // there as well.
        loadTask.execute();
    }

    private static Bitmap decodeBitmap(File cache) {

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The image is decoded whole at its full size with no sampling, so a large image takes its
        // full memory.
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(cache.getPath(), opts);
        return bitmap;
    }

    public interface LoadCallback {
        void onSuccess();

        void onFailure();
    }
}
