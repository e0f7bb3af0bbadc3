/*
 * Glide bitmap transformation that replaces each loaded bitmap with
 * TCUtils.createCircleImage(source, 0), ignoring the pool and the requested output size.
 */
package com.tencent.qcloud.xiaozhibo.common.utils;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class TCGlideCircleTransform extends BitmapTransformation {

    // Crops the loaded bitmap into a circle
    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap source, int outWidth, int outHeight) {
        return TCUtils.createCircleImage(source, 0);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Only the class name feeds the key, so every instance shares cached results; any
        // parameter added later must be digested here too.
        messageDigest.update(getClass().getName().getBytes(Key.CHARSET));
    }

}
