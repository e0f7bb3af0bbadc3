package com.zenbevio.commonlib.event

//刷新视频列表
class RefreshVideoListEvent
