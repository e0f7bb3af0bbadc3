/*
 * Four non-nullable strings plus a success flag, as an immutable value.
 */
package com.zenbevio.commonlib.bean

data class IDCardRecognitionResponse(
    val address: String,
    val birth: String,
    val name: String,
    val num: String,
    val success: Boolean //是否识别成功
)
