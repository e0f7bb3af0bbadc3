/*
 * Mutable image dimensions; the constructor takes height first, then width.
 */
package app.image.size

/**
 * 描述: 图片宽高数据类
 */
data class ImageSize(var height:Int,var width:Int){

    override fun toString(): String {
        return "ImgWH(height=$height, width=$width)"
    }
}
