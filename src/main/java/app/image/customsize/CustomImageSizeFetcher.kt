package app.image.customsize

import g.h.a.r.j_2
import g.h.a.r.q.g_2
import g.h.a.r.q.m_2
import g.h.a.r.q.n_2
import g.h.a.r.q.y.a
import java.io.InputStream

/**
 *    desc   : 自定义模型取出器
 */
class CustomImageSizeFetcher : a<ImageSizeModel> {
    constructor(concreteLoader: n_2<g_2, InputStream>?) : super(concreteLoader)
    constructor(concreteLoader: n_2<g_2, InputStream>?, modelCache: m_2<ImageSizeModel, g_2>?) : super(
        concreteLoader,
        modelCache
    )

    /**
     * 通过模型返回url
     */
    override fun f(customImageSizeModel: ImageSizeModel, width: Int, height: Int, options: j_2): String {
        // A null from buildUrl throws here; the shown models return an empty string instead of
        // null.
        return customImageSizeModel.buildUrl(width, height)!!
    }

    /**
     * Every ImageSizeModel is accepted, whatever url it holds.
     */
    override fun a(customImageSizeModel: ImageSizeModel): Boolean {
        return true
    }
}
