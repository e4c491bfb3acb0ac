// Stand-in for afinal's FinalHttp (not served): download(url, target, callback) fetches the file over HTTP
// on its own thread into target and reports progress, failure or the finished file on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {
    private final Handler main = new Handler(Looper.getMainLooper());

    public void download(final String url, final String target, final AjaxCallBack<File> callBack) {
        // Unlike afinal, which calls onStart first and returns a handler that can stop the
        // download, this starts a bare thread and returns nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(target);
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    final int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        connection.disconnect();
                        fail(new Exception("HTTP " + code), code);
                        return;
                    }
                    final long count = connection.getContentLength();
                    if (file.getParentFile() != null) file.getParentFile().mkdirs();
                    long current = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                            current += n;
                            final long now = current;
                            // afinal limits onLoading to its rate interval; here it fires after
                            // every read.
                            if (count > 0) main.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onLoading(count, now);
                                }
                            });
                        }
                    } finally {
                        connection.disconnect();
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(file);
                        }
                    });
                } catch (Exception e) {
                    fail(e, 0);
                }
            }

            private void fail(final Throwable t, final int code) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(t, code, String.valueOf(t.getMessage()));
                    }
                });
            }
        }).start();
    }
}
