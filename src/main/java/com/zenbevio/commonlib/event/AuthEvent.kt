package com.zenbevio.commonlib.event

/**
 * 授权成功事件
 */

class AuthEvent
