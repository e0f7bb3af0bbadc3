/*
 * Lets Glide load an ImageSizeModel: BaseGlideUrlLoader asks getUrl for a URL built from the
 * requested width and height, then passes it to the wrapped GlideUrl loader to fetch the stream.
 */
package app.image.customsize

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelCache
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader
import java.io.InputStream

/**
 *    desc   : 自定义模型取出器
 */
class CustomImageSizeFetcher : BaseGlideUrlLoader<ImageSizeModel> {
    constructor(concreteLoader: ModelLoader<GlideUrl, InputStream>) : super(concreteLoader)
    constructor(concreteLoader: ModelLoader<GlideUrl, InputStream>, modelCache: ModelCache<ImageSizeModel, GlideUrl>?) : super(
        concreteLoader,
        modelCache
    )

    /**
     * 通过模型返回url
     */
    override fun getUrl(customImageSizeModel: ImageSizeModel, width: Int, height: Int, options: Options): String {
        // Both ImageSizeModel implementations here return a string, which is empty when their url
        // is empty or null.
        return customImageSizeModel.buildUrl(width, height)!!
    }

    override fun handles(customImageSizeModel: ImageSizeModel): Boolean {
        return true
    }
}
