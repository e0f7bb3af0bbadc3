package com.zenbevio.commonlib.event

/**
 * 刷新订单列表 - 地陪接单后
 */

class RefreshOrderEvent
