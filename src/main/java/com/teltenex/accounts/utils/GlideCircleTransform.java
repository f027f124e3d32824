/*
 * Round-crops avatar bitmaps as a Glide transformation that has no settings. Every instance is
 * equal to every other, has the same hash, and writes the same bytes to the disk-cache key, so
 * Glide treats all of them as one transformation when it stores and looks up cached results.
 */
package com.teltenex.accounts.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide圆形裁剪（头像），裁剪交给Glide的TransformationUtils.circleCrop；equals、hashCode和磁盘缓存键让Glide能缓存裁剪结果。
 */
public class GlideCircleTransform extends BitmapTransformation {

    private static final String ID = "com.teltenex.accounts.utils.GlideCircleTransform";
    /**
     * Encoded once, then fed to each disk-cache key digest.
     */
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    public GlideCircleTransform(Context context) {
        super();
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are the target size Glide asks for; the crop is made to that
        // size, and the pool lets it reuse a bitmap.
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    @Override
    public boolean equals(Object o) {
        // Equality by type alone matches the fixed key and hash, because instances carry no state.
        return o instanceof GlideCircleTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }
}
