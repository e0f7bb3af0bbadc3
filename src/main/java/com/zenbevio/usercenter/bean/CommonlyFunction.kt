/*
 * Describes one shortcut entry: app, function, icon, title, numeric type and URL.
 */
package com.zenbevio.usercenter.bean

data class CommonlyFunction(
      val app_id: String,
      val function: String,
      val icon: String,
      val title: String,
      val type: Int,
      val url: String
)
