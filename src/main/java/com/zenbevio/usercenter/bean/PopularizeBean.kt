/*
 * A plain class, not a data class, so equality and hashing use identity rather than img or type.
 */
package com.zenbevio.usercenter.bean

class PopularizeBean(val img: Int, val type: Int)
