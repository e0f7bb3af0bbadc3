package com.zenbevio.commonlib.views.preimg

import android.content.Context
import android.util.AttributeSet
import android.view.View
import cn.jzvd.JzvdStd

/**
 * 列表与首页用的简单播放器；样式二只留封面与播放按钮，不显示标题栏与底部进度栏。
 */
class CustomVideoSimple @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    JzvdStd(context, attrs) {

    private var useStyle2 = false

    fun setUseStyle2(useStyle2: Boolean) {
        this.useStyle2 = useStyle2
        if (useStyle2) {
            topContainer.visibility = View.GONE
            bottomContainer.visibility = View.GONE
        }
    }

    override fun setAllControlsVisiblity(topCon: Int, bottomCon: Int, startBtn: Int, loadingPro: Int,
                                         posterImg: Int, bottomPro: Int, retryLayout: Int) {
        if (useStyle2) {
            super.setAllControlsVisiblity(View.GONE, View.GONE, startBtn, loadingPro, posterImg, View.GONE, retryLayout)
        } else {
            super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, posterImg, bottomPro, retryLayout)
        }
    }
}
