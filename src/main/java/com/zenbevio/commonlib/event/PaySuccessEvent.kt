package com.zenbevio.commonlib.event

/**
 * 支付成功
 */

class PaySuccessEvent
