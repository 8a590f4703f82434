package com.valbevio.sleep.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL to a file with okhttp, on the calling thread.
 */
public class DownloadUtil {

    /**
     * One instance, so every download shares one OkHttpClient and its connection pool.
     */
    private static DownloadUtil sInstance;
    private final OkHttpClient mClient = new OkHttpClient();

    public static synchronized DownloadUtil get() {
        if (sInstance == null) {
            sInstance = new DownloadUtil();
        }
        return sInstance;
    }

    /**
     * Writes the body of url to saveFile (creating its folder), reporting progress 0-100 while
     * the length is known, then success with the file; any error reports failure.
     */
    public void download(String url, String saveFile, OnDownloadListener listener) {
        File file = new File(saveFile);
        try {
            Request request = new Request.Builder().url(url).build();
            try (Response response = mClient.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    // Non-2xx replies go to onDownloadFailed instead of saving the error body as
                    // the file.
                    throw new IOException("download failed: HTTP " + response.code());
                }
                ResponseBody body = response.body();
                // -1 when the server sends no length, and then progress is never reported.
                long total = body.contentLength();
                File dir = file.getParentFile();
                if (dir != null) {
                    dir.mkdirs();
                }
                try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long sum = 0;
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        sum += len;
                        if (total > 0) {
                            // Multiplied in long, so bodies over about 21 MB don't overflow as int
                            // math would. For example, 512 KB of 2 MB gives 25.
                            listener.onDownloading((int) (sum * 100 / total));
                        }
                    }
                }
            }
        } catch (Exception e) {
            listener.onDownloadFailed(e);
            return;
        }
        // Called outside the try, so an exception thrown by onDownloadSuccess is not turned into
        // onDownloadFailed.
        listener.onDownloadSuccess(file);
    }

    public interface OnDownloadListener {

        void onDownloadSuccess(File file);

        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }
}
