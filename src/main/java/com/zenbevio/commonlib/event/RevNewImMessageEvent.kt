package com.zenbevio.commonlib.event

/**
 * IM接收到消息后刷新主页我的的小红点
 */

class RevNewImMessageEvent
