package com.zenbevio.commonlib.event

/**
 * 地陪刷新路线列表
 */

class RefreshGuideRouteListEvent
