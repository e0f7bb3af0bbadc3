package com.zenbevio.mall.bean

/**

规格名称
 *
 *
 */
data class Value(val img:String,val is_able:Int, val value:String)
