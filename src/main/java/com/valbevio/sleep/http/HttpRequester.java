package com.valbevio.sleep.http;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * okhttp requests. The post methods enqueue the call, so the callback runs on okhttp's
 * dispatcher thread once the answer (or the failure) arrives; sendGet blocks and returns the
 * body.
 */
public class HttpRequester {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType FILE = MediaType.parse("application/octet-stream");
    /**
     * One client is shared by every instance, so all calls share its connection pool and threads.
     */
    private static final OkHttpClient sClient = new OkHttpClient();

    /**
     * The okhttp callback under the app's own name.
     */
    public interface Callback extends okhttp3.Callback {
    }

    /**
     * Posts the params as a JSON object.
     */
    public void httpPostJson(String url, HashMap<String, Object> params, Callback callback) {
        // Gson writes numbers and nested values as JSON types, not as strings.
        RequestBody body = RequestBody.create(JSON, new Gson().toJson(params));
        post(url, body, callback);
    }

    /**
     * Posts the params as an application/x-www-form-urlencoded form, each value as its string.
     */
    public void httpPostForm(String url, HashMap<String, Object> params, Callback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        // String.valueOf turns a null value into the text "null".
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            builder.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        post(url, builder.build(), callback);
    }

    /**
     * Posts a multipart form: the params as fields, each file as a "file" part.
     */
    public void requestWithFiles(String url, HashMap<String, Object> params, List<File> files, Callback callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            builder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
        }
        for (File file : files) {
            // Every file goes under the same field name, "file".
            builder.addFormDataPart("file", file.getName(), RequestBody.create(FILE, file));
        }
        post(url, builder.build(), callback);
    }

    /**
     * GETs the url with the params added to its query and the given headers (may be null), on
     * the calling thread.
     */
    public HttpRespons sendGet(String url, Map<String, Object> params, Map<String, String> headers) throws IOException {
        // HttpUrl.get throws IllegalArgumentException on a malformed url.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build());
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // header replaces any earlier value for the same name.
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        // execute blocks until the answer arrives, so this must not run on the main thread.
        // try-with-resources closes the response and frees its connection.
        try (Response response = sClient.newCall(builder.build()).execute()) {
            HttpRespons respons = new HttpRespons();
            // The body is read whatever the status code, so an error page also comes back as
            // content.
            respons.content = response.body().string();
            return respons;
        }
    }

    private void post(String url, RequestBody body, Callback callback) {
        Request request = new Request.Builder().url(url).post(body).build();
        // Both failures and answers go to the callback; nothing is thrown here.
        sClient.newCall(request).enqueue(callback);
    }
}
