/*
 * String and Int fields are fixed, while iconDraw can be reassigned, which changes equals and
 * hashCode.
 */
package com.zenbevio.commonlib.bean

import android.graphics.drawable.Drawable

data class IconConfig(
    val app_id: String,
    val banner: String,
    val function: String,
    val icon: String,
    val title: String,
    val type: Int,
    val url: String,
    var iconDraw: Drawable,
)
