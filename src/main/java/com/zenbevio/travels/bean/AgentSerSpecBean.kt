package com.zenbevio.travels.bean

/**
 * package_type is a String, so compare it with "1" or "2", not with ints.
 */
data class AgentSerSpecBean (
    var package_type:String, //规格类型 1自定义规格 2 多人成团（查看成团需要多少人后展示列表）
    var specification_list:ArrayList<AgentSerSpList>//规格列表
)
