/*
 * Pairs an image string with a CardConfigure, as a non-data class.
 */
package com.zenbevio.commonlib.bean

/**
 * Not a data class, so equality is by reference.
 */
class IDCardRecognitionBean(
    val image: String,
    val configure: CardConfigure
)
