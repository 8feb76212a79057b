/*
 * Sends a form-encoded POST on a new thread and hands either the body text or the exception to one
 * onComplete callback, posting both outcomes to the main thread through a Handler bound to the
 * main looper. A caller constructs it, sets the callback, then calls excute. The callback field is
 * read only when the posted runnable runs on the main thread, so it must be set by then. Building
 * and reading the request happens in post, which runs entirely off the main thread.
 */
package com.mivanix.API;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Posts form fields to the shop's server on a background thread; the answer comes back on the main thread.
 */
public class FetchData {
    private final Handler mainHandler;
    private onComplete callBack;

    public interface onComplete {
        void onDone(String response);

        void onError(Exception error);
    }

    public FetchData(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    public void setCallBack(onComplete callBack) {
        this.callBack = callBack;
    }

    /**
     * Each call starts its own named thread and nothing is queued, so two calls on one instance
     * share the same callback and their answers may arrive in either order.
     */
    public void excute(String url, List<NameValuePair> params) {
        new Thread(() -> {
            try {
                String response = post(url, params);
                mainHandler.post(() -> callBack.onDone(response));
            } catch (Exception e) {
                mainHandler.post(() -> callBack.onError(e));
            }
        }, "FetchData").start();
    }

    private static String post(String url, List<NameValuePair> params) throws IOException {
        StringBuilder body = new StringBuilder();
        // A null list sends an empty body.
        if (params != null) {
            for (NameValuePair pair : params) {
                if (body.length() > 0) body.append('&');
                // Pairs are joined as name=value with '&' between them, and each side is
                // URL-encoded as UTF-8; e.g. the pair (order, {"a":1}) becomes
                // order=%7B%22a%22%3A1%7D.
                body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Any status outside 200–299 becomes an IOException, which excute reports through
            // onError; e.g. 404 gives 404 / 100 = 4, not 2.
            if (code / 100 != 2) throw new IOException("HTTP " + code + " from " + url);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
                return bytes.toString("UTF-8");
            }
        } finally {
            // Runs on both the success path and the exception path, so each request releases its
            // connection.
            connection.disconnect();
        }
    }
}
