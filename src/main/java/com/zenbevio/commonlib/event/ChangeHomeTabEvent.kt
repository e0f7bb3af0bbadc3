package com.zenbevio.commonlib.event

/**
 * 修改主页面tab
 * @param position tab标识
 */

class ChangeHomeTabEvent(val position: Int)
