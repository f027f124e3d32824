/*
 * Turns a bitmap into PNG bytes (e.g. the thumbnail of a WeChat share); with recycle set the
 * bitmap is recycled once encoded.
 */
package com.taltedex.calendar.weather.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapDecoder {

    public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (recycle) {
            bitmap.recycle();
        }
        return output.toByteArray();
    }
}
