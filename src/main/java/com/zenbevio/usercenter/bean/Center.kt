package com.zenbevio.usercenter.bean

//中心点
data class Center(
      val address: String,
      val center_id: Int,
      val center_name: String,
      var is_default: Int,
      val record_id: String,
      val user_id: String
)
