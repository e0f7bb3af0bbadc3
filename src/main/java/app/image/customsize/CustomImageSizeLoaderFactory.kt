package app.image.customsize

import g.h.a.r.q.g_2
import g.h.a.r.q.n_2
import g.h.a.r.q.o_2
import g.h.a.r.q.r_2
import java.io.InputStream

/**
 *    desc   : 自定义模型类加载工厂
 */
class CustomImageSizeLoaderFactory : o_2<ImageSizeModel, InputStream> {
    override fun c(multiFactory: r_2): n_2<ImageSizeModel, InputStream> {
        // Builds a new fetcher on each call, wrapping the g_2-to-InputStream loader from
        // multiFactory.
        return CustomImageSizeFetcher(multiFactory.d(g_2::class.java, InputStream::class.java))
    }

    override fun a() {
    }
}
