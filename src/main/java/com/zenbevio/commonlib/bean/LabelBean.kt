/*
 * Holds a fixed id plus mutable label text, colors and a drawable that defaults to null.
 */
package com.zenbevio.commonlib.bean

import android.graphics.drawable.GradientDrawable

data class LabelBean(val id:Int, var label:String?, var rbg:String?,var color:Int?,var drawable: GradientDrawable?=null)
