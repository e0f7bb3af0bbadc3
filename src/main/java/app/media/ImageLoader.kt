package app.media

import android.content.Context
import android.widget.ImageView
import app.util.GlideHelper
import com.zenbevio.travels.R
import g.b0.b.f.j_2
import g.h.a.c
import g.h.a.v.h_2
import java.io.File

/**
 * 描述: 使用Glide加载图片
 */
class ImageLoader:j_2{
    override fun a(i:Int, obj:Any, imageView: ImageView) {
        GlideHelper.withView(imageView)
            .l(obj)
            .b(h_2().x0(R.mipmap.ic_launcher_round)
                .v0(Int.MIN_VALUE))
            .j1(imageView)
    }

    override fun b(context: Context, obj: Any): File? {
        // Any exception is printed and turned into a null result, so callers must handle null.
        return try {
            c.D(context).B().l(obj).z1().get()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }


}
