/*
 * Describes one titled entry with icon, link, comment, numeric type and profit-type string.
 */
package com.zenbevio.travels.bean

data class Extension(
        val comment: String,
        val icon: String,
        val profit_type: String,
        val subtitle: String,
        val title: String,
        val type: Int,
        val url: String
)
