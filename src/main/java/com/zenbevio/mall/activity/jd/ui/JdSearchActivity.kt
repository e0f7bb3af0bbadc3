/*
 * Provides keyword search over goods, shown in a two-column staggered grid on a shared load-more
 * activity base. initView pads the search bar below the status bar, creates the adapter and turns
 * off change animations. initListener wires the keyboard search action to setKeyword through
 * search, the retry tip to doSearch, and item clicks to openGoodsDetail. The cancel button clears
 * the text, or closes the screen when the box is already empty. The adapter is lateinit and is
 * used by getAdapter and initListener, so initView must assign it before either runs.
 */
package com.zenbevio.mall.activity.jd.ui

import android.text.TextUtils
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zenbevio.commonlib.base.BaseLoadMoreActivity
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.mall.R
import com.zenbevio.mall.activity.jd.adapter.JdGoodsAdapter
import com.zenbevio.mall.activity.jd.viewmodel.JdSearchGoodsViewModel
import com.zenbevio.mall.bean.JdGoodsBean
import app.util.ScreenUtil
import app.util.ScreenUtils2
import app.util.getInputText
import app.util.hideKeyboard

/**
 * <pre>
 *     desc   : 京东 搜索
 * </pre>
 */


class JdSearchActivity: BaseLoadMoreActivity<JdSearchGoodsViewModel>() {
    override fun getAdapter(): BaseQuickAdapter<*, *> {
        return jdGoodsAdapter
    }

    override fun getRefreshLayout(): SwipeRefreshLayout? {
        return findViewById<SwipeRefreshLayout>(R.id.view_refresh)
    }

    override fun getContentLayoutId(): Int = R.layout.mall_activity_jd_search

    override fun initListener() {
        super.initListener()
        // 搜索
        findViewById<LoadingTip>(R.id.load_tip).setOnRetryListener {
            // Retry asks the view model to run the search again. It passes no keyword here.
            viewModel.doSearch()
        }
        // item 点击
        jdGoodsAdapter.setOnItemClickListener { _, _, position ->
            viewModel.openGoodsDetail(jdGoodsAdapter.data[position] as JdGoodsBean)
        }
        // 搜索事件
        findViewById<EditText>(R.id.et_search).setOnEditorActionListener { _, actionId, _ ->
            // 软键盘上的搜索键
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Text that is only whitespace is not searched. It falls through to the hint
                // toast, and the handler returns false.
                if (findViewById<EditText>(R.id.et_search).text.isNotBlank()) {
                    // 搜索
                    search(findViewById<EditText>(R.id.et_search).getInputText())
                    // 搜索的时候隐藏软键盘
                    hideKeyboard(findViewById<EditText>(R.id.et_search).windowToken)
                    // Returning true consumes the search action, so the system does nothing
                    // further with it.
                    return@setOnEditorActionListener true
                }
                // Reached only when the search key is pressed with blank text.
                showToast(R.string.mall_jd_search_hint)
            }
            // Returns false for every other IME action, and after the blank-text toast, so default
            // handling still applies.
            false
        }

        // “取消”
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            // 是否已经是已清空内容
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_search).text)) {
                // 直接返回
                finish()
            } else {
                // 清空内容
                findViewById<EditText>(R.id.et_search).setText("")
            }
        }
    }

    override fun initView() {
        super.initView()
        // The padding set below uses the status bar height plus ScreenUtils2.dp2px(this, 10f) on
        // top, and that same 10f value at the bottom.
        showBlackStatusBar()
        // fix 状态栏高度
        findViewById<LinearLayout>(R.id.ll_search_container).setPadding(
            0, ScreenUtil.statusBarHeight() + ScreenUtils2.dp2px(this, 10f), 0, ScreenUtils2.dp2px(this, 10f)
        )
        // 适配器
        jdGoodsAdapter = JdGoodsAdapter()
        // In BaseQuickAdapter, loadMoreEnd(true) marks loading as finished with the footer hidden,
        // so no load-more row shows before results arrive.
        jdGoodsAdapter.loadMoreModule.loadMoreEnd(true)
        findViewById<RecyclerView>(R.id.recycler_search).apply {
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            adapter = jdGoodsAdapter
        }
        // 搜索结果刷新动画取消
        (findViewById<RecyclerView>(R.id.recycler_search).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    /**
     * 搜索
     */
    fun search(key: String) {
        // This only hands the keyword to the view model; the view model does any loading it
        // triggers.
        viewModel.setKeyword(key)
    }

    /** 适配器 */
    lateinit var jdGoodsAdapter: JdGoodsAdapter

    /**
     * Unlike the home screens, this viewModel is non-null, so calls on it use "." rather than
     * "?.".
     */
    override val viewModel: JdSearchGoodsViewModel by lazy {
        createViewModel(this, clazz = JdSearchGoodsViewModel::class.java)
    }
}
