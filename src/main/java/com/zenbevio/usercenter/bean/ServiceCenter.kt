/*
 * Carries two integer values; the generated equals, hashCode and copy use only them.
 */
package com.zenbevio.usercenter.bean

data class ServiceCenter (
    val is_inherit:Int,// 服务商是否可以继承销售
    val count:Int // 服务中心邀请码使用次数
        )
{

}
