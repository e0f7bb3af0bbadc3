/*
 * Like Img, except both URLs may be null and type accepts any value.
 */
package com.zenbevio.travels.consumptionManager.bean

data class ImgX(
    val file_url: String?,
    val thumb_url: String?,
    val type: Any
)
