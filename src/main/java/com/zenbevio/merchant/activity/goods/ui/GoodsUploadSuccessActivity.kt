/*
 * Shows the screen that follows a goods upload. initView copies the launching intent's extras into
 * public fields. initListener wires two buttons whose listeners read those fields at click time,
 * opening either the edit screen or the preview. Both listeners finish this activity.
 */
package com.zenbevio.merchant.activity.goods.ui

import android.widget.LinearLayout
import android.widget.TextView

import com.zenbevio.commonlib.base.SimpleBaseActivity
import com.zenbevio.commonlib.views.TitleBarView
import com.zenbevio.merchant.R
import com.zenbevio.merchant.bean.ModuleProfit

import app.util.ViewUtils

class GoodsUploadSuccessActivity : SimpleBaseActivity() {

    var uploadId: Int = 0
    var uploadType = 0
    var subData: ModuleProfit? = null
    var goodsTitle: String? = null

    override fun getContentLayoutId(): Int {
        return R.layout.mer_activity_goods_upload_success
    }

    override fun initView() {
        super.initView()
        // Missing extras fall back to 0 for the id, an empty goods id and 1 for the type, so
        // uploadType's field default of 0 only holds before initView runs.
        uploadId = intent?.getIntExtra("id", 0) ?: 0
        goodsId = intent?.getStringExtra("goods_id") ?: ""
        uploadType = intent?.getIntExtra("type", 1) ?: 1
        goodsTitle = intent?.getStringExtra("title")
        subData = intent?.getParcelableExtra("sub_data")
    }

    var goodsId: String = ""

    override fun initListener() {
        super.initListener()
        val llContent = findViewById<LinearLayout>(R.id.ll_content)
        val titleBarView = findViewById<TitleBarView>(R.id.title_bar)
        ViewUtils.bindTopMarginToView(
                llContent,
                titleBarView,
                resources.getDimensionPixelSize(R.dimen.px_28)
        )

        findViewById<TextView>(R.id.tv_keep_adding).let { it.setOnClickListener(EditGoodsClickListener(it, this)) }
        findViewById<TextView>(R.id.tv_view_preview).let { it.setOnClickListener(PreviewGoodsClickListener(it, this)) }
    }
}
