/*
 * Loads an image from a URL into an ImageView. setImageURL records the URL and starts a thread
 * that fetches it with HTTP GET and decodes it, then posts the result to a Handler, which applies
 * it on the handler's thread. Only a result whose URL still matches mUrl is shown, so the last
 * call wins. With TYPE_FIT_X, the view's layout height is resized to keep the bitmap's aspect
 * ratio at the current width. After the bitmap is set, the stored Callback's onFinish runs on a
 * later pass of the view's message queue.
 */
package com.valbevio.sleep.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressLint("AppCompatCustomView")
public class NetImageView extends ImageView {
    public static final int GET_DATA_SUCCESS = 1;
    public static final int NETWORK_ERROR    = 2;
    public static final int SERVER_ERROR     = 3;

    public static final int TYPE_FIT_X      = 1;
    public static final int TYPE_FIT_Y      = 2;
    private Bitmap mBitmap;
    private Callback mCallback;

    public NetImageView(Context context) {
        super(context);
    }

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The Handler is created with no Looper argument, so it is bound to the thread that constructs
     * the view, and messages from the download thread are handled there.
     */
    private Handler handler = new Handler() {
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_DATA_SUCCESS:
                    // A download for a URL that a later call replaced is dropped.
                    if (!msg.getData().getString("url").equals(mUrl)) break;
                    mBitmap = (Bitmap) msg.obj;
                    mBitmapWidth = mBitmap.getWidth();
                    mBitmapHeight = mBitmap.getHeight();
                    if (mImgType ==  NetImageView.TYPE_FIT_X) {
                        // Example: an 800x400 bitmap in a view 1080 pixels wide gives 400/800*1080
                        // = 540. If the view has not been laid out yet, getWidth() is 0 and the
                        // height becomes 0.
                        int targetHeight = (int) (1.0f * mBitmapHeight / mBitmapWidth * getWidth());
                        getLayoutParams().height = targetHeight;
                    }

                    setImageBitmap(mBitmap);

                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallback != null) {
                                mCallback.onFinish();
                            }
                        }
                    });
                    break;
                // Both failure kinds are ignored: the previous image stays and onFinish is not
                // called.
                case NETWORK_ERROR:
                    break;
                case NetImageView.SERVER_ERROR:
                    break;
                default:
                    break;
            }
        }
    };
    // 当从网络获取到图片后图片类型
    private int mImgType                        = 0;
    /**
     * The callback is kept in a field, so it also serves later one-argument calls until it is
     * replaced.
     */
    public void setImageURL(final String path, Callback callback) {
        mCallback = callback;
        setImageURL(path);
    }

    public void setImageType(int nType) {
        mImgType = nType;
    }


    private int mBitmapWidth                    = 0;
    private int mBitmapHeight                   = 0;
    public String getImageUrl() {
        return mUrl;
    }
    private String mUrl;
    public void setImageURL(final String path) {
        mUrl    = path;
        new Thread() {
            public void run() {
                try {
                    URL url = new URL(path);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    // The 10-second limit applies to connecting. Non-200 responses are reported as
                    // SERVER_ERROR and IOExceptions as NETWORK_ERROR.
                    conn.setConnectTimeout(10000); // 设置超时时间
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        // data that cannot be decoded yields no bitmap
                        if (bitmap == null) {
                            is.close();
                            handler.sendEmptyMessage(SERVER_ERROR);
                            return;
                        }

                        Message msg = Message.obtain();
                        // The bitmap and its URL go with the message, so another download on this
                        // view cannot swap them before the handler reads them.
                        msg.obj = bitmap;
                        msg.getData().putString("url", path);
                        msg.what = GET_DATA_SUCCESS;
                        handler.sendMessage(msg);
                        is.close();
                    } else {
                        handler.sendEmptyMessage(SERVER_ERROR);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(NETWORK_ERROR);
                }
            }
        }.start();
    }

    public interface Callback {
        public abstract void onFinish();
    }
}
