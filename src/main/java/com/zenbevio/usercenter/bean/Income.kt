/*
 * Immutable income entry record; only comment, the two colors and subtitle may be null.
 */
package com.zenbevio.usercenter.bean

data class Income (

	val comment : String?,
	val end_color : String?,
	val number : Double,
	val profit_type : String,
	val start_color : String?,
	val title : String,
	val subtitle : String?,
	val type : Int,
    val url : String
)
