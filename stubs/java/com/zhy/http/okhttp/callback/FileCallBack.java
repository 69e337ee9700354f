// Stand-in for the okhttputils library (com.zhy.http.okhttp), written from the app's callers: a callback that
// saves the response body as destDir/destName, reporting progress (a 0..1 fraction) on the main thread.
package com.zhy.http.okhttp.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

public abstract class FileCallBack extends Callback<File> {
    private final String destDir;
    private final String destName;

    public FileCallBack(String destDir, String destName) {
        this.destDir = destDir;
        this.destName = destName;
    }

    public void inProgress(float progress, long total) {
    }

    @Override
    public File parseNetworkResponse(Response response) throws IOException {
        Handler mainThread = new Handler(Looper.getMainLooper());
        final long total = response.body().contentLength();
        File dir = new File(destDir);
        dir.mkdirs();
        File file = new File(dir, destName);
        byte[] buf = new byte[2048];
        long sum = 0;
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            for (int len; (len = in.read(buf)) != -1; ) {
                out.write(buf, 0, len);
                sum += len;
                final float progress = sum * 1.0f / total;
                mainThread.post(() -> inProgress(progress, total));
            }
        }
        return file;
    }
}
