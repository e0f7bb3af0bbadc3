/*
 * Holds one specification's name and price, both as strings.
 */
package com.zenbevio.travels.bean

data class AgentSerSpList(
    var specification_name:String,//规格名称
    var specification_price:String//规格费用
)
