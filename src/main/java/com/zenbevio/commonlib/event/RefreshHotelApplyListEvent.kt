package com.zenbevio.commonlib.event

/**
 * 我的-邀请-刷新申请记录列表
 */

class RefreshHotelApplyListEvent
