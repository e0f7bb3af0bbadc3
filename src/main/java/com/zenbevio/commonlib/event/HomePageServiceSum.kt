package com.zenbevio.commonlib.event

/**
 * 主页服务人数
 */

class HomePageServiceSum(var servicePeopleSum: Int)
