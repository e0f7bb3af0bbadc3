/*
 * Glide-based image loader for XPopup: loadImage shows any Glide-loadable source in a view, and
 * getImageFile downloads the same source to a local file.
 */
package app.media

import android.content.Context
import android.widget.ImageView
import app.util.GlideHelper
import com.zenbevio.travels.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lxj.xpopup.interfaces.XPopupImageLoader
import java.io.File

/**
 * 描述: 使用Glide加载图片
 */
class ImageLoader:XPopupImageLoader{
    override fun loadImage(i:Int, obj:Any, imageView: ImageView) {
        GlideHelper.withView(imageView)
            .load(obj)
            .apply(RequestOptions().placeholder(R.mipmap.ic_launcher_round)
                .override(Int.MIN_VALUE))
            .into(imageView)
    }

    override fun getImageFile(context: Context, obj: Any): File? {
        return try {
            // Blocks the calling thread until the download finishes; any exception is printed and
            // turned into a null result.
            Glide.with(context).downloadOnly().load(obj).submit().get()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }


}
