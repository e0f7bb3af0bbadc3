package com.zenbevio.video.activity.home.viewmodel

import android.app.Application
import com.zenbevio.commonlib.base.BaseViewModel

/**
 * 关注/精选示例列表：页面内容在本地生成，不发请求
 */
class LikeViewModel(context: Application) : BaseViewModel(context)
