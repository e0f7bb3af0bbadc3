package com.zenbevio.merchant.bean

/**
 * 核销中心数据
 */
data class CenterNameResponse(val center_id:Int,val center_name:String)
