package app.image.transform

import android.content.Context
import android.graphics.Bitmap
import androidx.annotation.DimenRes
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners

/**
 * Centre-crops and rounds only the two top corners, by the pixel size of a dimen resource.
 */
class TopRoundedTransformation(context: Context, @DimenRes dimenRes: Int) :
        MultiTransformation<Bitmap>(CenterCrop(), topCorners(context.resources.getDimensionPixelSize(dimenRes).toFloat())) {
    companion object {
        private fun topCorners(radius: Float) = GranularRoundedCorners(radius, radius, 0f, 0f)
    }
}
