/*
 * Cuts the top strip of a drawable resource, measuring the strip in the image's own pixels so that
 * it covers the requested dp height once the image is stretched to the screen width.
 */
package com.taltedex.calendar.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片裁剪
 */
public class ImageCropUtils {

    /**
     * 取图片的顶部作为标题栏背景
     *
     * @param drawableRes 图片资源
     * @param height      要保留的高度（dp，按屏幕宽度与图片宽度的比例换算成图片像素）
     */
    public static Bitmap getCroppedBitmap(Context context, int drawableRes, int height) {
        Bitmap source = BitmapFactory.decodeResource(context.getResources(), drawableRes);
        if (source == null) {
            return null;
        }
        float density = context.getResources().getDisplayMetrics().density;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Image pixels per screen pixel: a 1080 px wide image on a 720 px screen gives 1.5, so 50
        // dp at density 2 keeps round(50 * 2 * 1.5) = 150 image rows.
        float scale = screenWidth > 0 ? (float) source.getWidth() / screenWidth : 1f;
        int cropHeight = Math.round(height * density * scale);
        // A zero or negative height, or one reaching the full image height, returns the uncropped
        // bitmap.
        if (cropHeight <= 0 || cropHeight >= source.getHeight()) {
            return source;
        }
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), cropHeight);
    }
}
