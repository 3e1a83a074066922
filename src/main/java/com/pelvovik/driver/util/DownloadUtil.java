/*
 * Downloads a URL into a fixed folder under the app's external files directory, using OkHttp's
 * background threads. It reports percentage progress, the saved path or an error to a listener.
 * One lazily created instance holds a client with a 30-second connect timeout. The file is named
 * after the URL's last path segment, and its folder is prepared when each response arrives.
 */
package com.pelvovik.driver.util;

import android.os.Environment;
import android.support.annotation.NonNull;

import com.pelvovik.driver.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Describe: 文件下载
 */
public class DownloadUtil {


    private static DownloadUtil instance;

    /**
     * Passes the data directory's absolute path as the type argument, so files sit in that nested
     * subfolder. pelvovikDir is this base plus "/pelvovik", the same folder download() writes
     * into.
     */
    public static String baseDir = App.getCurrentApp().getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath()).getAbsolutePath();

    /**
     * pelvovik 文件路径
     */
    public static String pelvovikDir = App.getCurrentApp().getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath()).getAbsolutePath() + "/pelvovik";

    private final OkHttpClient client;

    /**
     * Created on the first call and reused after that.
     */
    public static DownloadUtil getInstance() {
        if (null == instance) {
            instance = new DownloadUtil();
        }
        return instance;
    }


    private DownloadUtil() {
        client = new OkHttpClient().newBuilder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .build();
    }


    /**
     * Returns at once. The listener is called on OkHttp's worker thread, not the main thread, so
     * UI updates must be posted; the listener must be non-null, since it is called without a
     * check.
     */
    public void download(final String url, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(ensureHttp(url)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 下载失败
                listener.onError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len;
                FileOutputStream fos = null;
                String downloadDir = ensureDirectory("pelvovik");
                try {
                    is = response.body().byteStream();
                    // An error status is a failed download: its body is not saved.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    long total = response.body().contentLength();
                    // Named from the URL as passed in, not the http-prefixed one. An existing file
                    // with that name is truncated and overwritten.
                    File file = new File(downloadDir, getFileName(url));
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Written bytes as a percentage of the length: 512 KB of 2048 KB gives 25.
                        // An unknown length (-1) reports no progress.
                        if (total > 0) {
                            int progress = (int) (sum * 1.0f / total * 100);
                            // 下载中
                            listener.onProgress(progress);
                        }
                    }
                    // Flushed before onSuccess so the reported file is complete. An exception
                    // thrown by onProgress or onSuccess also lands in the catch and triggers
                    // onError.
                    fos.flush();
                    // 下载完成
                    listener.onSuccess(file.getAbsolutePath());
                } catch (Exception e) {
                    // Any failure, including an HTTP error status or a write error, ends in
                    // onError.
                    listener.onError();
                } finally {
                    // Close errors are ignored so that both streams still get a close attempt.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
    }

    private String ensureHttp(String url) {
        if (url.startsWith("http")) {
            return url;
        }
        return "http://" + url;
    }

    private String ensureDirectory(String dir) throws IOException {
        File file = new File(baseDir, dir);
        // mkdirs creates the folder and its parents. When it returns false, for instance because
        // the folder already exists, createNewFile is tried, which leaves an existing path as it
        // is. The path is returned either way.
        if (!file.mkdirs()) {
            file.createNewFile();
        }
        return file.getAbsolutePath();
    }

    public interface OnDownloadListener {

        void onSuccess(String filepath);

        void onProgress(int progress);

        void onError();
    }

    @NonNull
    public static String getFileName(String url) {
        // Text after the last "/": "files/app.apk" gives "app.apk". Without a slash, the whole
        // string is returned, and a query string is kept.
        return url.substring(url.lastIndexOf("/") + 1);
    }
}
