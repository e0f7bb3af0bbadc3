package com.zenbevio.commonlib.event

/**
 * 退出登陆
 */

class LogoutEvent
