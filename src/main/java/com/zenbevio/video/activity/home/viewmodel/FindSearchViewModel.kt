package com.zenbevio.video.activity.home.viewmodel

import android.app.Application
import com.zenbevio.commonlib.base.BaseViewModel

/**
 * 发现页搜索：页面内容在本地生成，不发请求
 */
class FindSearchViewModel(context: Application) : BaseViewModel(context)
