package app.image.customsize

/**
 *    desc   : 自定义图片大小模型类
 */
interface ImageSizeModel {
    /**
     * 可通过宽高返回不同的url
     */
    fun buildUrl(width: Int, height: Int): String?
}
