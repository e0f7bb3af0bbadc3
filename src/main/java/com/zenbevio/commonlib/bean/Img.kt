package com.zenbevio.commonlib.bean

/**
 * type is 0 for image, 1 for audio and 2 for video. Both URLs are non-null.
 */
data class Img(
    val file_url: String,
    val thumb_url: String,
    val type: Int//	是	Int	文件类型，0-图片、1-音频、2-视频
)
