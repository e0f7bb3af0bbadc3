package com.zenbevio.mall.bean

/**

规格
 *
 *
 */
data class Spec(val name:String, val values:MutableList<Value>) {
}
