/*
 * Shows a selected-meal goods list with three sort tabs, a search shortcut and a title bar that
 * fades in as the header collapses. getRefreshLayout and getAdapter hand the refresh view and
 * adapter to BaseLoadMoreActivity. Each tab only recolours the tabs and passes a sort field and
 * order to the view model's setFilter. Tapping a row opens the detail screen for its good_id, and
 * the status extra decides whether tags are shown.
 */
package com.zenbevio.mall.activity.selected.ui

import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zenbevio.commonlib.base.BaseLoadMoreActivity
import com.zenbevio.mall.R
import com.zenbevio.mall.activity.detail.ui.GoodsDetailActivity
import com.zenbevio.mall.activity.search.ui.SearchGoodsActivity
import com.zenbevio.mall.activity.selected.adapter.SelectedHomeAdapter
import com.zenbevio.mall.activity.selected.viewmodel.SelectedMealViewModel
import com.google.android.material.appbar.AppBarLayout
import app.dialog.AppBarLayoutHelper
import app.util.ScreenUtil
import app.util.ScreenUtils2
import app.util.getLastClickTime
import app.util.setLastClickTime
import kotlinx.android.synthetic.main.mall_activity_selected_meal.*
import kotlin.math.abs

class SelectedMealActivity : BaseLoadMoreActivity<SelectedMealViewModel>() {

    override val viewModel: SelectedMealViewModel? by lazy {
        createViewModel(this, modelClass = SelectedMealViewModel::class.java)
    }

    private val goodsAdapter by lazy {
        SelectedHomeAdapter()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.mall_activity_selected_meal
    }

    override fun getRefreshLayout(): SwipeRefreshLayout? {
        return view_refresh
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        return goodsAdapter
    }

    override fun initListener() {
        super.initListener()
        // Each tab highlights itself and greys the other two, so one tab is highlighted at a time;
        // this tab passes nulls to clear both sort field and order.
        tv_tab_all.setOnClickListener {
            tv_tab_all.setTextColor(ContextCompat.getColor(this, R.color.color_FFB533))
            tv_tab_sale.setTextColor(ContextCompat.getColor(this, R.color.color_313233))
            tv_tab_price.setTextColor(ContextCompat.getColor(this, R.color.color_313233))
            viewModel?.setFilter(null ,null)
        }

        // Sorts by sales, highest first.
        tv_tab_sale.setOnClickListener {
            tv_tab_sale.setTextColor(ContextCompat.getColor(this, R.color.color_FFB533))
            tv_tab_all.setTextColor(ContextCompat.getColor(this, R.color.color_313233))
            tv_tab_price.setTextColor(ContextCompat.getColor(this, R.color.color_313233))
            viewModel?.setFilter("sale", "desc")
        }

        // Sorts by price, lowest first.
        tv_tab_price.setOnClickListener {
            tv_tab_price.setTextColor(ContextCompat.getColor(this, R.color.color_FFB533))
            tv_tab_all.setTextColor(ContextCompat.getColor(this, R.color.color_313233))
            tv_tab_sale.setTextColor(ContextCompat.getColor(this, R.color.color_313233))
            viewModel?.setFilter("price", "asc")
        }

        val searchView: View = iv_search
        searchView.setOnClickListener {
            // ignore repeated taps within 600 ms
            if (System.currentTimeMillis() - getLastClickTime(searchView) > 600) {
                setLastClickTime(searchView, System.currentTimeMillis())
                startActivity(Intent(this, SearchGoodsActivity::class.java))
            }
        }
    }

    override fun initView() {
        super.initView()

        // Top padding equal to the status bar height pushes the bar's content below the status
        // bar.
        title_bar.setPadding(0, ScreenUtil.getStatusBarHeight(), 0, 0)
        // The collapse distance in pixels at which the bar becomes fully opaque: 50 dp plus the
        // status bar height.
        val topMax = ScreenUtils2.dp2px(this, 50f) + ScreenUtil.getStatusBarHeight(this)

        // mutate() gives this view its own drawable state, so changing alpha does not fade other
        // views that share the same background resource.
        val mDrawable:Drawable = title_bar.background.mutate()

        // The bar starts fully transparent while the header is expanded.
        mDrawable.alpha = 0

        // fade the title bar in while the app bar collapses
        appBarLayout.addOnOffsetChangedListener(object :AppBarLayoutHelper(){
            override fun onVerticalOffsetChanged(i: Int) {
                super.onVerticalOffsetChanged(i)
                // The app bar reports zero or negative offsets as it collapses, so the absolute
                // value is the distance scrolled.
                val offset = abs(i)
                when {
                    offset <= 0 -> {
                        title_bar.background.mutate().alpha = 0
                    }
                    // Any offset of topMax or more is fully opaque.
                    offset !in 1 until topMax -> {
                        title_bar.background.mutate().alpha = 255
                    }
                    else -> {
                        // Between the two cases, alpha grows linearly: with topMax 200 and an
                        // offset of 50, 50 / 200 * 255 = 63.75, truncated to 63.
                        title_bar.background.mutate().alpha = (offset.toFloat() / topMax * 1f * 255f).toInt()
                    }
                }
            }

            // Only the offset drives the fade, so state changes are ignored.
            override fun onStateChanged(layout: AppBarLayout?, state: AppBarLayoutHelper.ExpandState?) {

            }
        })

        rv_goods.apply {
            layoutManager = LinearLayoutManager(this@SelectedMealActivity)
            adapter = goodsAdapter
        }
        // Tags stay hidden when the launching intent has no status extra.
        goodsAdapter.showTags = this.intent.getBooleanExtra("status", false)
        goodsAdapter.setOnItemClickListener { _, _, position ->
            val detailIntent = Intent()
            detailIntent.putExtra("id", goodsAdapter.data[position].good_id)
            if (detailIntent.component == null) {
                detailIntent.setClass(this, GoodsDetailActivity::class.java)
            }
            startActivity(detailIntent)
        }
    }

}
