/*
 * Shows a paged list of goods that can be imported and returns the one the user picks. initView
 * builds the list and adapter, then passes the launching intent to the view model. initListener
 * uses importAdapter, so it needs initView to have run first. Tapping a row's child view sets
 * RESULT_OK with that row's id and closes the screen.
 */
package com.zenbevio.merchant.activity.goods.ui

import android.app.Activity
import android.content.Intent
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zenbevio.commonlib.base.BaseLoadMoreActivity
import com.zenbevio.commonlib.utils.decoration.DistrictBgItemDecoration
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.commonlib.views.TitleBarView
import com.zenbevio.merchant.R
import com.zenbevio.merchant.activity.goods.adaptere.GoodsImportAdapter
import com.zenbevio.merchant.activity.goods.viewmodel.GoodsImportViewModel
import app.util.marginTop

class GoodsImportActivity : BaseLoadMoreActivity<GoodsImportViewModel>() {
    override val viewModel: GoodsImportViewModel? by lazy {
        createViewModel(this, modelClass = GoodsImportViewModel::class.java)
    }

    private lateinit var importAdapter: GoodsImportAdapter

    override fun getContentLayoutId(): Int {
        return R.layout.mer_activity_goods_import
    }

    override fun initListener() {
        super.initListener()
        // Positions the content below the title bar with an extra px_36 gap.
        findViewById<LinearLayout>(R.id.ll_content).marginTop(findViewById<TitleBarView>(R.id.title_bar),resources.getDimensionPixelSize(R.dimen.px_36))

        importAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = importAdapter.data[position]
            val intent = Intent()
            // The caller reads the chosen goods id from the "id" extra of the result intent.
            intent.putExtra("id", item.id)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        findViewById<LoadingTip>(R.id.load_tip).setOnRetryListener {
            viewModel?.refresh()
        }
    }

    override fun initView() {
        super.initView()
        findViewById<RecyclerView>(R.id.recycler_goods_import).apply {
            layoutManager = LinearLayoutManager(this@GoodsImportActivity)
            importAdapter = GoodsImportAdapter()
            adapter = importAdapter
            // The decoration is given the negated px_32 dimension.
            addItemDecoration(DistrictBgItemDecoration(-resources.getDimensionPixelSize(R.dimen.px_32)))
        }
        // Runs after the adapter is attached, so any load driven by these arguments has a list to
        // fill.
        viewModel?.readArguments(intent)
    }

    override fun getRefreshLayout(): SwipeRefreshLayout? {
        return findViewById(R.id.view_refresh)
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        return importAdapter
    }
}
