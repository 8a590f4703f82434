/*
 * Static helpers that send POST requests and can show a ProgressDialog while they run.
 * requestJson, requestForm and requestWithFiles each start a new Thread that builds an
 * HttpRequester and forwards its two callbacks to the caller's. Their dialog is shown on the
 * calling thread and dismissed through the shared static Handler. upload instead builds a
 * multipart request itself and hands it to OkHttp's asynchronous enqueue. The caller's callbacks
 * run on whichever thread HttpRequester or OkHttp calls them on, not through mHandler.
 */
package com.valbevio.sleep.http;

import android.content.Context;
import android.os.Handler;

import com.valbevio.sleep.dialog.ProgressDialog;
import com.valbevio.sleep.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpManager {

    /**
     * Created when the class is first initialized, so it posts to the looper of that thread; every
     * dialog dismissal here is posted through it.
     */
    static Handler mHandler = new Handler();
    static ProgressDialog mDialog;

    /**
     * Ignores the context and returns a new empty map on every call.
     */
    public static HashMap<String, String> buildPublicParams(Context context) {
        return new HashMap<>();
    }

    public static final int RESULT_SUCCESS = 0; // 成功
    public static final int RESULT_FAILED = 1;
    public static final int RESULT_UNLOGIN = 2; // 未登录

    /**
     * Shorthand for the five-argument form with showDialog false, so no dialog is created.
     */
    public static void requestJson(Context context, String method, HashMap<String, Object> params, final HttpRequester.Callback callback) {
        requestJson(context, method, params, callback, false);
    }

    public static void requestForm(Context context, String method, HashMap<String, Object> params, final HttpRequester.Callback callback) {
        requestForm(context, method, params, callback, false);
    }

    public static void requestJson(final Context context, final String method, final HashMap<String, Object> params,
                                   final HttpRequester.Callback callback, boolean showDialog) {
        // The dialog is created and shown on the calling thread before the worker starts, so with
        // showDialog true this must be called from the UI thread.
        final ProgressDialog dialog = showDialog ? ProgressDialog.createDialog(context) : null;
        if (showDialog) {
            dialog.show();
        }
        // Each request gets its own new Thread, and nothing limits how many run at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequester requester = new HttpRequester();
                try {
                    requester.httpPostJson(method, params, new HttpRequester.Callback() {
                        @Override
                        public void onFailure(Call call, final IOException e) {
                            // The caller's callback runs first, and the dismissal is posted to
                            // mHandler 200 ms after that callback returns.
                            callback.onFailure(call, e);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            }, 200);
                        }

                        @Override
                        public void onResponse(Call call, Response response)
                                throws IOException {
                            callback.onResponse(call, response);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            }, 200);
                        }

                    });
                } catch (Exception e) {
                    // Only exceptions thrown out of httpPostJson on this worker land here; they
                    // are logged and not passed to the caller.
                    LogUtils.d("request exception:");
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static void requestForm(final Context context, final String method, final HashMap<String, Object> params,
                                   final HttpRequester.Callback callback, boolean showDialog) {
        final ProgressDialog dialog = showDialog ? ProgressDialog.createDialog(context) : null;
        if (showDialog) {
            dialog.show();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequester requester = new HttpRequester();
                try {
                    requester.httpPostForm(method, params, new HttpRequester.Callback() {
                        @Override
                        public void onFailure(Call call, final IOException e) {
                            callback.onFailure(call, e);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            }, 200);
                        }

                        @Override
                        public void onResponse(Call call, Response response)
                                throws IOException {
                            // Unlike requestJson, this catches and prints an IOException from the
                            // caller's onResponse, so the dismissal below is still posted.
                            try {
                                callback.onResponse(call, response);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            }, 200);
                        }

                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static void requestWithFiles(final Context context, final String method, final HashMap<String, Object> params,
                                        final List<File> files, final HttpRequester.Callback callback, final boolean showDialog) {
        final ProgressDialog dialog = showDialog ? ProgressDialog.createDialog(context) : null;
        if (showDialog) {
            dialog.show();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequester requester = new HttpRequester();
                // Exceptions thrown by requestWithFiles itself are logged in the catch below and
                // never reach the caller's callback.
                try {
                    requester.requestWithFiles(method, params, files, new HttpRequester.Callback() {

                        @Override
                        public void onFailure(Call call, IOException e) {
                            callback.onFailure(call, e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            callback.onResponse(call, response);
                        }
                    });
                } catch (Exception e) {
                    LogUtils.d("httpManager exception:");
                    e.printStackTrace();
                } finally {
                    // Dismissal is tied to requestWithFiles returning or throwing, not to either
                    // callback, and is posted with no delay.
                    if (showDialog) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        }, 0);
                    }
                }
            }
        }).start();
    }

    /**
     * Builds and enqueues the request on the calling thread; OkHttp's enqueue returns at once and
     * delivers the result on its own worker thread.
     */
    public static void upload(Context context, final String url, String path, String fileName, HttpRequester.Callback callback, boolean showDialog) {
        final ProgressDialog dialog = showDialog ? ProgressDialog.createDialog(context) : null;
        if (showDialog) {
            dialog.show();
        }
        try {
            OkHttpClient client = new OkHttpClient();
            File img = new File(path);
            // The file is sent as the single form part named file under fileName; its bytes are
            // read when OkHttp writes the request, not here.
            RequestBody imgBody = RequestBody.create(MultipartBody.FORM, img);
            RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", fileName, imgBody).build();
            Request request = new Request.Builder().url(url).post(requestBody).build();
            client.newCall(request).enqueue(new HttpRequester.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onFailure(call, e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    callback.onResponse(call, response);
                }
            });
        } catch (Exception e) {
            // Catches failures while building or enqueueing, such as a malformed url rejected by
            // Request.Builder; these are logged and the caller's callback is not called.
            LogUtils.d("uploadfile exception:");
            e.printStackTrace();
        } finally {
            // Runs right after enqueue returns, so the dialog is dismissed 300 ms later whether or
            // not the upload has finished.
            if (showDialog) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }, 300);
            }
        }
    }
}
