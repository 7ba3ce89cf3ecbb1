/*
 * Runs one GET per execute call. The URL is built from apiUrl at call time, the body is fetched
 * and parsed on a shared pool of daemon threads, and the outcome is posted to the main looper.
 * There an optional progress dialog is dismissed, then onFailure or onSuccess runs. Subclasses
 * supply the path and parse. Network errors, non-2xx statuses and bad bodies all reach the
 * listener as a PlugError rather than as an exception.
 */
package com.naver.plug.core.api.request;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One GET request to the cafe API. The body is fetched on a background thread, parsed from JSON
 * and handed to the listener on the main thread.
 */
public abstract class PlugRequest<T extends Response> {
    /** Server address and cafe id in one URL; request paths are appended to it. */
    public static String apiUrl = System.getProperty("glink.api", "http://localhost:8787/cafes/1");

    /**
     * Applies to both connecting and reading. A server that does not answer fails each phase after
     * 10 s with an IOException, which becomes the "Cannot reach" error.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    /**
     * Threads are created as needed and reused. Daemon threads do not keep the JVM alive, so a run
     * can end with requests still pending.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "plug-request");
        thread.setDaemon(true);
        return thread;
    });

    private final String path;
    /**
     * Off by default; a subclass turns it on before execute.
     */
    private boolean showProgress;

    protected PlugRequest(String path) {
        this.path = path;
    }

    /** Turns the JSON body of a successful answer into the response object. */
    protected abstract T parse(JSONObject json) throws JSONException;

    protected void setShowProgress(boolean show) {
        this.showProgress = show;
    }

    @SuppressWarnings("deprecation") // ProgressDialog is what the screens expect.
    public void execute(Context context, final RequestListener<? super T> listener) {
        // The dialog is created on the caller's thread, before the fetch starts.
        final ProgressDialog progress = showProgress ? showProgressDialog(context) : null;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // apiUrl is read here, so a later change, such as CafeServer.useCafe, affects only later
        // requests.
        final String url = apiUrl + path;
        EXECUTOR.execute(() -> {
            T response = null;
            PlugError error = null;
            try {
                // An empty 2xx body gives "", which fails JSON parsing and becomes the bad-answer
                // error.
                response = parse(new JSONObject(fetch(url)));
            } catch (PlugException e) {
                error = new PlugError(e.getMessage());
            } catch (IOException e) {
                error = new PlugError("Cannot reach the cafe server (" + e + ")");
            } catch (JSONException | RuntimeException e) {
                error = new PlugError("Bad answer from the cafe server (" + e.getMessage() + ")");
            }
            // Copied into final locals because a lambda can only capture effectively final
            // variables.
            final T result = response;
            final PlugError failure = error;
            mainHandler.post(() -> {
                // The dialog is null when progress is off or the context was not a live Activity.
                // It may also already be gone, so both cases are checked.
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                if (failure != null) {
                    listener.onFailure(failure);
                } else {
                    listener.onSuccess(result);
                }
            });
        });
    }

    @SuppressWarnings("deprecation")
    private static ProgressDialog showProgressDialog(Context context) {
        // Only an Activity that is not finishing can host the dialog; otherwise the request runs
        // without one.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        ProgressDialog dialog = new ProgressDialog(context);
        // Not cancelable, so the back key cannot dismiss it while the request runs.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /** Returns the body of a 2xx answer; any other status becomes a PlugException. */
    private static String fetch(String url) throws IOException, PlugException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestProperty("Accept", "application/json");
            // getResponseCode sends the request and blocks until the status arrives or a timeout
            // ends it.
            int status = connection.getResponseCode();
            // For example, 204 counts as success, and 404 goes to errorMessage.
            if (status >= 200 && status < 300) {
                return read(connection.getInputStream());
            }
            throw new PlugException(errorMessage(status, connection.getErrorStream()));
        } finally {
            // Runs on success and on error, after the body has been read into a string.
            connection.disconnect();
        }
    }

    private static String errorMessage(int status, InputStream errorBody) {
        try {
            // Takes the "error" field of a JSON error body. For example, {"error":"Unknown cafe:
            // 999"} gives "Unknown cafe: 999", which then reaches the listener unchanged.
            String message = new JSONObject(read(errorBody)).optString("error", "");
            if (!message.isEmpty()) {
                return message;
            }
        } catch (IOException | JSONException | RuntimeException ignored) {
            // No readable error message in the body; fall back to the status code.
        }
        // Reached when the body is missing, empty, not JSON or has no error field. For example,
        // status 500 gives "The cafe server answered HTTP 500".
        return "The cafe server answered HTTP " + status;
    }

    private static String read(InputStream in) throws IOException {
        // getErrorStream returns null when there is no error body. The "" returned here then fails
        // JSON parsing in errorMessage, which falls back to the status.
        if (in == null) {
            return "";
        }
        // try-with-resources closes the stream after reading. The bytes are decoded as UTF-8
        // whatever charset the server declares.
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Only fetch throws this exception, and execute uses its message as the PlugError text
     * unchanged.
     */
    private static class PlugException extends Exception {
        PlugException(String message) {
            super(message);
        }
    }
}
