package com.tencent.qcloud.tim.uikit.event

/**
 * 支付密码发生改变
 */
class PwdChangeEvent {
}
