// Stand-in for the unavailable com.jk.retrofit HTTP wrapper, written from its callers.
package com.jk.retrofit.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL to a file with OkHttp. The body is written to {@code <fileName>.tmp} and renamed
 * when complete, so the target file exists only once the download succeeded. All listener calls
 * happen on the Android main thread.
 */
public final class DownLoadOkr {

    private static final DownLoadOkr INSTANCE = new DownLoadOkr();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();
    /** Target paths being downloaded now. */
    private final Set<String> running = ConcurrentHashMap.newKeySet();

    private DownLoadOkr() {
    }

    public static DownLoadOkr get() {
        return INSTANCE;
    }

    public interface OnDownloadListener {

        /** True when this call started a download; false when the same file is already downloading. */
        void onDownLoadAction(boolean isAction);

        /** Percent 0..100 (0 first, then each change); total is the size in bytes, -1 if unknown. */
        void onDownloadingProgress(int progress, long total);

        void onDownloadSuccess(File file);

        void onDownloadFailed();
    }

    public void downLoad(String url, String dir, String fileName, OnDownloadListener listener) {
        File target = new File(dir, fileName);
        if (!running.add(target.getAbsolutePath())) {
            onMain(() -> listener.onDownLoadAction(false));
            return;
        }
        onMain(() -> listener.onDownLoadAction(true));
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            finish(target, listener, false);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(target, listener, false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean ok;
                try (Response r = response) {
                    ok = r.isSuccessful() && r.body() != null && save(r.body(), target, listener);
                } catch (IOException e) {
                    ok = false;
                }
                finish(target, listener, ok);
            }
        });
    }

    private boolean save(ResponseBody body, File target, OnDownloadListener listener) throws IOException {
        File dir = target.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        File tmp = new File(target.getPath() + ".tmp");
        long total = body.contentLength();
        onMain(() -> listener.onDownloadingProgress(0, total));
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                if (total > 0) {
                    int percent = (int) (done * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        onMain(() -> listener.onDownloadingProgress(percent, total));
                    }
                }
            }
            if (total <= 0) {
                long size = done;
                onMain(() -> listener.onDownloadingProgress(100, size));
            }
        } catch (IOException e) {
            tmp.delete();
            throw e;
        }
        target.delete();
        return tmp.renameTo(target);
    }

    private void finish(File target, OnDownloadListener listener, boolean ok) {
        running.remove(target.getAbsolutePath());
        onMain(() -> {
            if (ok) {
                listener.onDownloadSuccess(target);
            } else {
                listener.onDownloadFailed();
            }
        });
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
