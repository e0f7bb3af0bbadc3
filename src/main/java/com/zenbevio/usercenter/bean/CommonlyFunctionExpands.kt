/*
 * Describes a shortcut entry without an icon; is_hidden_title is nullable and defaults to false.
 */
package com.zenbevio.usercenter.bean

data class CommonlyFunctionExpands(
      val app_id: String,
      val function: String,
      val title: String,
      val type: Int,
      val url: String,
      val is_hidden_title: Boolean? = false
)
