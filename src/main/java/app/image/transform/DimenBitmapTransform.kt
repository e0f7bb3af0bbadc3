/*
 * Glide transformation that center-crops a bitmap and then rounds its corners, using a radius read
 * from a dimension resource in pixels.
 */
package app.image.transform

import android.content.Context
import android.graphics.Bitmap
import com.zenbevio.commonlib.R
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/**
 * 图片多重变换：第二个变换使用由 dimen 资源换算出的像素值，
 * 传入 R.dimen.px_0 时按 R.dimen.px_1 处理，取不到资源时使用 1。
 */
class DimenBitmapTransform(context: Context?, dimenRes: Int) :
        MultiTransformation<Bitmap>(CenterCrop(), RoundedCorners(dimenSize(context, dimenRes))) {
    companion object {

        private fun dimenSize(context: Context?, dimenRes: Int): Int {
            var patchDimenRes = dimenRes
            // Glide's RoundedCorners rejects a zero radius, so px_0 is swapped for px_1; with a
            // null context the radius falls back to 1.
            patchDimenRes = if (patchDimenRes == R.dimen.px_0) {
                R.dimen.px_1
            } else {
                dimenRes
            }
            return context?.resources?.getDimensionPixelSize(patchDimenRes) ?: 1
        }
    }
}
