/*
 * Runs one HTTP request off the main thread. The builder setters fill url, method, body and
 * headers. executeOnHttpTaskExecutor can show a progress dialog and then queues the task. run does
 * the exchange and posts the status and body to the main looper, where the dialog is dismissed
 * before the AsyncHttpResponse is called. The setters must run before executeOnHttpTaskExecutor,
 * since run reads the fields on the executor thread.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One HTTP request, run on the shared executor; its answer reaches the AsyncHttpResponse on the main thread.
 */
public class HttpTask implements Runnable {
    /**
     * One thread, so requests run one at a time in queue order; waiting on an empty task submitted
     * here, as ExampleGame.settle does, waits for every request queued before it.
     */
    public static final ExecutorService HTTP_TASK_EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context context;
    private final AsyncHttpResponse response;
    /**
     * Defaults to true; AccessHttpService.post sets it on each request.
     */
    private boolean showProgressDialog = true;
    private String url;
    private boolean post;
    private String params;
    /**
     * setHeaders replaces this map instead of adding to it.
     */
    private HashMap<String, String> headers = new HashMap<>();
    private ProgressDialog progressDialog;

    public HttpTask(Context context, AsyncHttpResponse response) {
        this.context = context;
        this.response = response;
    }

    public HttpTask setShowProgressDialog(boolean showProgressDialog) {
        this.showProgressDialog = showProgressDialog;
        return this;
    }

    public HttpTask setUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpTask setPost(boolean post) {
        this.post = post;
        return this;
    }

    public HttpTask setParams(String params) {
        this.params = params;
        return this;
    }

    public HttpTask setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public void executeOnHttpTaskExecutor() {
        // Only an Activity context gets a dialog; with any other Context the request runs without
        // one.
        if (showProgressDialog && context instanceof Activity) {
            progressDialog = ProgressDialog.show(context, null, "请稍候...");
        }
        HTTP_TASK_EXECUTOR.execute(this);
    }

    @Override
    public void run() {
        int status;
        String msg;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(post ? "POST" : "GET");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // A GET, or a POST with null params, sends no body.
            if (post && params != null) {
                connection.setDoOutput(true);
                connection.getOutputStream().write(params.getBytes("UTF-8"));
            }
            status = connection.getResponseCode();
            // Codes of 400 and above are read from the error stream, so a 404's body still reaches
            // msg; a null stream skips the loop and gives an empty msg.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads 4096-byte chunks until read returns -1 at the end of the stream.
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            msg = body.toString("UTF-8");
        } catch (IOException e) {
            // Any IOException, such as a refused connection, becomes status -1 with the
            // exception's message, which may be null.
            status = -1;
            msg = e.getMessage();
        }
        final int finalStatus = status;
        final String finalMsg = msg;
        // Both the dismissal and the callback run on the main thread; under Robolectric they wait
        // until the main looper is idled.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                response.getMsg(finalStatus, finalMsg);
            }
        });
    }
}
