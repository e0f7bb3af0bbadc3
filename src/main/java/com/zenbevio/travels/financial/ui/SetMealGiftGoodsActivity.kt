/*
 * Shows the goods bundled in a set meal's gift package as a two-column grid with pull-to-refresh
 * and paging. The meal id comes from the launching intent, and `initView` requests page 1 through
 * the view model. One observer on `gift` handles every response. It fills the header once, then
 * replaces or extends the list depending on the shared `page` field. Refresh and load-more
 * handlers change `page` before requesting, so the observer knows which case each response is.
 */
package com.zenbevio.travels.financial.ui

import androidx.core.content.ContextCompat
import android.text.TextUtils
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.navigation.Navigator
import app.util.GlideHelper
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.utils.SpanUtils
import com.zenbevio.travels.R
import com.zenbevio.travels.financial.adapter.SetMealGoodsGiftAdapter
import com.zenbevio.travels.financial.vm.SetMealGoodsVM
import com.makeramen.roundedimageview.RoundedImageView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

@Route(path = "/financial/setMealGift")
class SetMealGiftGoodsActivity : BaseActivity<SetMealGoodsVM>() {
    /**
     * Read from the intent extra "id" in `initView`, defaulting to 0 when absent, and sent with
     * every `loadGift` call.
     */
    private var mealId = 0
    /**
     * Last requested page, also read by the observer. After two load-mores it is 3, so that
     * response is appended rather than replacing the list.
     */
    private var page = 1

    /**
     * Lazy, so the view model is created on the first `getViewModel` call.
     */
    private val viewModelLazy = lazy { createViewModel(this, modelClass = SetMealGoodsVM::class.java) }

    private val adapterLazy = lazy { SetMealGoodsGiftAdapter() }


    override fun getContentLayoutId(): Int {
        return R.layout.tra_activity_set_meal_goods_gift
    }

    override fun initListener() {
        super.initListener()

        findViewById<SmartRefreshLayout>(R.id.smart_refresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to 1 before requesting makes the observer replace the list instead of
                // appending to it.
                page = 1
                getViewModel()?.loadGift(mealId, page)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Loads another page only while `page` is below `total_page`. A missing response
                // or `total_page` counts as 0 and ends paging. With `total_page` 3 and `page` 3,
                // no request is sent.
                if (page<getViewModel()?.gift?.value?.total_page?:0) {
                    page +=1
                    getViewModel()?.loadGift(mealId, page)
                }else{
                    findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishLoadMoreWithNoMoreData()
                }
            }

        })

        // The position indexes the adapter's current data, which includes every appended page.
        getGoodsAdapter().setOnItemClickListener { _, _, position ->
            Navigator.openGoodsDetail(this, this.getGoodsAdapter().data[position].good_id)
        }

        val collocationView = findViewById<TextView>(R.id.tv_collocation)
        collocationView.setOnClickListener {
            // Ignore repeated taps within 600 ms
            if (System.currentTimeMillis() - collocationView.getLastClickTime() > 600) {
                collocationView.setLastClickTime(System.currentTimeMillis())
                // Before the first response arrives, gift has no value and the tap does
                // nothing.
                getViewModel()?.gift?.value?.run {
                    Common.getInstance().startWeb(this@SetMealGiftGoodsActivity,data?.function?.url)
                }
            }
        }

    }

    override fun initView() {
        super.initView()
        showBlackStatusBar()

        findViewById<RecyclerView>(R.id.rv_data)?.apply {
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            adapter = getGoodsAdapter()
        }

        // Must be set before the first `loadGift` below, which sends it.
        mealId = intent.getIntExtra("id", 0)
        getViewModel()?.loadGift(mealId, page)
    }

    override fun listenerViewModel() {
        getViewModel()?.apply {
            gift.observe(this@SetMealGiftGoodsActivity, Observer {

                // `tv_count` stays empty until the first response writes it. Later pages and
                // refreshes therefore skip reloading the image and the header texts.
                if (TextUtils.isEmpty(findViewById<TextView>(R.id.tv_count).text)) {
                    GlideHelper.withFragmentActivity(this@SetMealGiftGoodsActivity).load(it.data?.img).into(findViewById<RoundedImageView>(R.id.iv_meal_img))

                    SpanUtils.with(findViewById<TextView>(R.id.tv_count))
                        .append("礼包包含下列商品共计 ")
                        .append("${it.data?.total_quota_nums}份")
                        .setForegroundColor(ContextCompat.getColor(this@SetMealGiftGoodsActivity, R.color.colorFF9D00))
                        .setBold()
                        .create()

                    // A `package_type` of 1 picks the first label. Any other value, null included,
                    // picks the second.
                    findViewById<TextView>(R.id.tv_collocation).text = "名额扣减方式：" +
                            "${if (it.data?.package_type == 1) "自由搭配" else "指定搭配"}"
                }

                // `page` is read when the response arrives, not when it was requested. The branch
                // assumes `page` has not changed in between.
                if (page == 1) {
                    findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishRefresh()
                    getGoodsAdapter().setNewInstance(it.data?.match_goods_list?.toMutableList())
                } else {
                    findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishLoadMore()
                    var goodsList = it.data?.match_goods_list
                    // A null or empty page during load-more marks the list as having no more data.
                    if (goodsList != null && goodsList.size > 0) {
                        getGoodsAdapter().addData(goodsList)
                    }else{
                        findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishLoadMoreWithNoMoreData()
                    }
                }
            })
        }
    }

    /**
     * Lazy, so one adapter instance serves the grid and the click listener.
     */
    private fun getGoodsAdapter() = adapterLazy.value
    override fun getViewModel(): SetMealGoodsVM? = viewModelLazy.value
}
