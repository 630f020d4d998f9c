/*
 * Stand-in for the xUtils3 library (org.xutils), which no package registry serves.
 * Only the members the app calls: x.http().post(params, callback) really POSTs the body
 * parameters (form-encoded, UTF-8) with HttpURLConnection on a background thread and delivers
 * onStarted, then onSuccess(String) or onError, then onFinished, on the main looper.
 */
package org.xutils;

import android.os.Handler;
import android.os.Looper;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each post runs the blocking HTTP exchange on a cached thread pool and returns onStarted and the
 * outcome to the main looper through one Handler, with onFinished in a finally so it runs even if
 * onSuccess or onError throws.
 */
public final class x {

    private static final HttpManager HTTP = new HttpManager();

    private x() {
    }

    public static HttpManager http() {
        return HTTP;
    }

    public static final class HttpManager {

        private final ExecutorService executor = Executors.newCachedThreadPool();
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        /**
         * Returns nothing, unlike xUtils3's post, which returns a Callback.Cancelable; onCancelled
         * and onLoading are never called here.
         */
        public <T> void post(final RequestParams params, final Callback.CommonCallback<T> callback) {
            if (callback instanceof Callback.ProgressCallback) {
                ((Callback.ProgressCallback<T>) callback).onWaiting();
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback instanceof Callback.ProgressCallback) {
                                ((Callback.ProgressCallback<T>) callback).onStarted();
                            }
                        }
                    });
                    String body = null;
                    Throwable error = null;
                    try {
                        body = request(params);
                    } catch (Throwable e) {
                        error = e;
                    }
                    final String result = body;
                    final Throwable failure = error;
                    mainHandler.post(new Runnable() {
                        @Override
                        @SuppressWarnings("unchecked")
                        public void run() {
                            try {
                                if (failure == null) {
                                    // The body string reaches onSuccess through an unchecked cast,
                                    // unconverted, unlike xUtils3, which converts to the
                                    // callback's declared type.
                                    callback.onSuccess((T) result);
                                } else {
                                    callback.onError(failure, false);
                                }
                            } finally {
                                callback.onFinished();
                            }
                        }
                    });
                }
            });
        }

        private static String request(RequestParams params) throws IOException {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> e : params.getBodyParams().entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            byte[] out = form.toString().getBytes("UTF-8");
            HttpURLConnection conn = (HttpURLConnection) new URL(params.getUri()).openConnection();
            try {
                conn.setRequestMethod("POST");
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream os = conn.getOutputStream();
                os.write(out);
                os.close();
                int code = conn.getResponseCode();
                if (code < 200 || code >= 300) {
                    throw new IOException("HTTP " + code + " " + params.getUri());
                }
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
                in.close();
                return new String(buf.toByteArray(), "UTF-8");
            } finally {
                conn.disconnect();
            }
        }
    }
}
