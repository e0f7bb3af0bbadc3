/*
 * Shows a guide screen whose background image is scaled to the full screen width, keeping its
 * aspect ratio, once the view is set up.
 */
package com.zenbevio.travels.dropring.ui

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.zenbevio.commonlib.base.SimpleBaseActivity
import com.zenbevio.travels.R
import app.util.ScreenUtils2
import kotlin.math.roundToInt

class CircleGuideActivity : SimpleBaseActivity(), View.OnClickListener  {
    override fun getContentLayoutId(): Int {
        return R.layout.tra_circle_guide_layout
    }

    override fun initView() {
        super.initView()
        showBlackStatusBar()
        val imageView = findViewById<ImageView>(R.id.iv_bg)
        fitImageToWidth(imageView)
    }

    fun fitImageToWidth(imageView: ImageView) {
        // The drawable must be a BitmapDrawable and the view's parent a FrameLayout, or these
        // casts throw.
        val drawable = imageView.drawable as BitmapDrawable
        val bitmap = drawable.bitmap ?: return
        val screenWidth = ScreenUtils2.getScreenWidth(this)
        // For example, a 750x1334 bitmap on a screen 1080 pixels wide gives a ratio of 1.44 and a
        // height of 1921.
        val ratio = screenWidth.toFloat() / bitmap.width.toFloat()
        val imageViewHeight = (bitmap.height * ratio).roundToInt()
        val params: FrameLayout.LayoutParams = imageView.layoutParams as FrameLayout.LayoutParams
        params.width = screenWidth
        params.height = imageViewHeight
        imageView.layoutParams = params
    }

    override fun onClick(v: View) {

    }
}
