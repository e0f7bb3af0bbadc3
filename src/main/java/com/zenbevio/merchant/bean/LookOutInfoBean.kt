/*
 * Shop item fields: an Int image, nature and content text, and current and earlier prices as
 * strings.
 */
package com.zenbevio.merchant.bean

data class LookOutInfoBean(val shopImage:Int,
                           val shopNature:String,
                           val shopContent:String,
                           val shopNowPrice:String,
                           val shopBeforePrice:String)
