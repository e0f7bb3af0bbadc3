package com.zenbevio.commonlib.event

/**
 * 刷新 货源商订单列表
 */

class RefreshSourceOrderEvent
