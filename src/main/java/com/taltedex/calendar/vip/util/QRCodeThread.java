/*
 * Builds a QR code bitmap off the main thread and shows it in an ImageView. The task runs
 * doInBackground first with the text to encode, then onPostExecute on the UI thread. Both steps go
 * through weak references, so a destroyed screen is not kept alive. When the image is set, the
 * task signals the caller's Handler.
 */
package com.taltedex.calendar.vip.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ImageView;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import java.lang.ref.WeakReference;

public class QRCodeThread extends AsyncTask<String, Void, Bitmap> {

    /**
     * Weak references let the view and context be collected while encoding runs; each step checks
     * them for null before use.
     */
    private WeakReference<ImageView> viewRef;
    private WeakReference<Context> contextRef;
    private Handler handler;

    public QRCodeThread(Context context, ImageView view, Handler handler) {
        contextRef = new WeakReference<Context>(context);
        viewRef = new WeakReference<ImageView>(view);
        this.handler = handler;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        Context context = contextRef.get();
        if (context != null) {
            // Only the first parameter is encoded. The side is 150 dp converted to pixels for this
            // context's screen density.
            return QRCodeEncoder.syncEncodeQRCode(params[0], BGAQRCodeUtil.dp2px(context, 150.0F));
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        ImageView view = viewRef.get();
        if (bitmap != null && view != null) {
            view.setImageBitmap(bitmap);
            // The handler gets the empty message 14 only when both the bitmap and the view still
            // exist.
            handler.sendEmptyMessage(14);
        }
    }
}
