package com.zenbevio.commonlib.event

/**
 * 关闭中间页面
 */

class FinishTempActivityEvent
