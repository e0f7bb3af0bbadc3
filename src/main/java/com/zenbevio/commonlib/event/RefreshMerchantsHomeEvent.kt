package com.zenbevio.commonlib.event

/**
 * 刷新商家scroll页面
 */

class RefreshMerchantsHomeEvent
