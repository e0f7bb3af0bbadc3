package com.zenbevio.travels.bean

/**
 * isSelect is mutable and part of equals/hashCode, so toggling it changes the hash of a City
 * stored in a set.
 */
data class City(
    val destination_name: String,//	是	string		目的地名称
    var p_name: String,//	是	string		父目的地名
    val file_url: String,//	是	string		图标
    val id: Int,//	是	int		目的地ID
    var isSelect: Boolean,//	是否选中
)
