// Stand-in for com.flag.lib.OkHttp (the app's HTTP helper library, not served by any registry):
// builds the requests the callers describe and hands them to okhttp3. Every answer is delivered on
// the main thread, because the callers touch views in their callbacks.
package com.flag.lib;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttp {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** GET with query parameters and no headers. */
    public static void get(String url, Map<String, ?> params, OkCallback callback) {
        get(url, null, params, callback);
    }

    /** GET; headers and params may be null, params go into the query string. */
    public static void get(String url, Map<String, ?> headers, Map<String, ?> params, OkCallback callback) {
        send(request(url, headers, params).get(), callback);
    }

    /** POST of params as a form body. */
    public static void post(String url, Map<String, ?> headers, Map<String, ?> params, OkCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                form.add(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        send(request(url, headers, null).post(form.build()), callback);
    }

    public static void postJson(String url, String json, OkCallback callback) {
        postJson(url, json, null, callback);
    }

    public static void postJson(String url, String json, Map<String, ?> headers, OkCallback callback) {
        send(request(url, headers, null).post(jsonBody(json)), callback);
    }

    public static void putJson(String url, String json, Map<String, ?> headers, OkCallback callback) {
        send(request(url, headers, null).put(jsonBody(json)), callback);
    }

    /** DELETE; params, when given, go into the query string. */
    public static void delete(String url, Map<String, ?> headers, Map<String, ?> params, OkCallback callback) {
        send(request(url, headers, params).delete(), callback);
    }

    /** Multipart POST of one file under formField, with one header. */
    public static void upload(String url, String headerName, String headerValue, String formField,
                              String filePath, OkCallback callback) {
        // A missing file fails when the body is written, and reaches onFailure from there.
        File file = new File(String.valueOf(filePath));
        String type = URLConnection.guessContentTypeFromName(file.getName());
        RequestBody fileBody = RequestBody.create(file,
                MediaType.parse(type != null ? type : "application/octet-stream"));
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(formField, file.getName(), fileBody)
                .build();
        Request.Builder builder = request(url, null, null);
        if (headerName != null && headerValue != null) {
            builder.header(headerName, headerValue);
        }
        send(builder.post(body), callback);
    }

    private static RequestBody jsonBody(String json) {
        return RequestBody.create(json == null ? "" : json, JSON);
    }

    /** Builds url + query + headers (okhttp3 rejects a url it cannot parse). */
    private static Request.Builder request(String url, Map<String, ?> headers, Map<String, ?> params) {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                Object v = e.getValue();
                urlBuilder.addQueryParameter(e.getKey(), v == null ? null : String.valueOf(v));
            }
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build());
        if (headers != null) {
            for (Map.Entry<String, ?> e : headers.entrySet()) {
                // A header without a value (e.g. no token yet) is left out.
                if (e.getValue() != null) {
                    builder.header(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        return builder;
    }

    private static void send(Request.Builder builder, final OkCallback callback) {
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(callback, e.getMessage() != null ? e.getMessage() : e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String body;
                final boolean json;
                try (ResponseBody responseBody = response.body()) {
                    MediaType type = responseBody.contentType();
                    json = type != null && "json".equals(type.subtype());
                    body = responseBody.string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                // The callers read the result code from the body, so a JSON answer reaches
                // onResponse whatever the HTTP status; anything else that is not 2xx is a failure.
                if (response.isSuccessful() || json) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(body);
                        }
                    });
                } else {
                    deliverFailure(callback, "HTTP " + response.code() + " " + response.message());
                }
            }
        });
    }

    private static void deliverFailure(final OkCallback callback, final String msg) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(msg);
            }
        });
    }
}
