package com.zenbevio.commonlib.event

/**
 * 刷新补给状态
 */

class RefreshSubsidyStatusEvent
