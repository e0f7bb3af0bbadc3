/*
 * Holds three goods counts for display, each kept as a String.
 */
package com.zenbevio.merchant.bean

data class GoodsDataBean(val public_count: String, val onsale_count: String, val comment_count: String)
