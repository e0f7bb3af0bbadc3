/*
 * Full-screen image viewer popup built on XPopup's ImageViewerPopupView, set up in one chained
 * call with a dark translucent background.
 */
package com.zenbevio.travels.view;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.ImageViewerPopupView;

import app.media.ImageLoader;

import java.util.Arrays;
import java.util.List;

public class CustomImageViewerPopup extends ImageViewerPopupView {
    public CustomImageViewerPopup(@NonNull Context context) {
        super(context);
    }

    public CustomImageViewerPopup showImages(Object... objs) {
        // Varargs become a fixed-size list; the background is black at alpha 200 of 255, the app
        // ImageLoader is installed, and the save button and page indicator are hidden. Returns
        // this for chaining.
        List<Object> objects = Arrays.asList(objs);
        // 设置背景颜色
        setBgColor(Color.argb(200,0,0,0));
        // 设置加载器，imageLoader必须设置，要不然没法加载图片
        setXPopupImageLoader(new ImageLoader());
        // 图片数据
        setImageUrls(objects);
        isShowSaveButton(false);
        isShowIndicator(false);

        return this;
    }

    public void setBgColor(int color) {
        // Writes the inherited bgColor field directly.
        bgColor = color;
    }

}
