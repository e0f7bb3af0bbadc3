package com.zenbevio.travels.bean

/**
 * description 锁权限对象
 * @param amount 奖励金额
 * @param button 按钮显示文字
 * @param function 可使用功能
 * @param title 提示文字
 */
data class LockPrivilege(
        val amount: String,
        val button: String,
        val function: String,
        val title: String
)
