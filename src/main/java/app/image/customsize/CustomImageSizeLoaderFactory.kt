package app.image.customsize

import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.io.InputStream

/**
 *    desc   : 自定义模型类加载工厂
 */
class CustomImageSizeLoaderFactory : ModelLoaderFactory<ImageSizeModel, InputStream> {
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<ImageSizeModel, InputStream> {
        // Builds a new fetcher on each call, wrapping the GlideUrl-to-InputStream loader from
        // multiFactory.
        return CustomImageSizeFetcher(multiFactory.build(GlideUrl::class.java, InputStream::class.java))
    }

    override fun teardown() {
    }
}
