package com.zenbevio.commonlib.event

/**
 * 刷新主页
 */

class RefreshHomeEvent
