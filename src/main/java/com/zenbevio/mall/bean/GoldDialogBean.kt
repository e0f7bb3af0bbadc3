/*
 * Plain holder of three strings, gold, img and url, with no behavior.
 */
package com.zenbevio.mall.bean

class GoldDialogBean (

    val gold: String,
    val img: String,
    val url: String,

)
