/*
 * Two-pane topic picker: a main list of sort categories and a sub list of topics, both fed by
 * TopicSortViewModel. Tapping a main row passes its topic_id to selectTopic, and tapping a sub row
 * passes its id and name to finishWithResult. The sub adapter is the one given to the load-more
 * base class, and no refresh layout is supplied. Both adapters are lateinit, so initListener and
 * getAdapter work only after initView has run. A search started from here returns through
 * onActivityResult, which hands an OK result back to this screen's caller.
 */
package com.zenbevio.video.activity.common.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.util.ScreenUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zenbevio.commonlib.base.BaseLoadMoreActivity
import com.zenbevio.commonlib.utils.decoration.CommonItemDecoration
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.video.R
import com.zenbevio.video.activity.common.adapter.TopicMainSortAdapter
import com.zenbevio.video.activity.common.adapter.TopicSubSortAdapter
import com.zenbevio.video.activity.common.viewmodel.TopicSortViewModel

class TopicSortActivity : BaseLoadMoreActivity<TopicSortViewModel>() {
    private lateinit var topicMainSortAdapter: TopicMainSortAdapter
    private lateinit var topicSubSortAdapter: TopicSubSortAdapter

    override fun getContentLayoutId(): Int {
        return R.layout.vo_activity_topic_sort
    }

    override fun initView() {
        super.initView()
        showBlackStatusBar()

        // Main-list spacing comes from px_32 by integer division. If it resolves to 32 px, the
        // decoration gets 16 and 8; an odd size such as 33 also gives 16 and 8.
        val pixelSize = getDimensionPixelSize(R.dimen.px_32)

        val mainRecyclerView = findViewById<RecyclerView>(R.id.recycler_main_topic)
        mainRecyclerView.layoutManager = LinearLayoutManager(this)
        // A fixed size lets RecyclerView skip measuring itself again when the adapter contents
        // change.
        mainRecyclerView.setHasFixedSize(true)
        topicMainSortAdapter = TopicMainSortAdapter()
        mainRecyclerView.addItemDecoration(
            CommonItemDecoration(
                0,
                0,
                pixelSize / 2,
                pixelSize / 4,
                pixelSize / 2,
                pixelSize / 4
            )
        )
        mainRecyclerView.adapter = topicMainSortAdapter

        val subRecyclerView = findViewById<RecyclerView>(R.id.recycler_sub_topic)
        subRecyclerView.layoutManager = LinearLayoutManager(this)
        subRecyclerView.setHasFixedSize(true)
        topicSubSortAdapter = TopicSubSortAdapter()

        // The sub-list decoration uses px_64 for three slots and the shared inner margin for two,
        // leaving the first slot at zero like the main list.
        val itemPixel = getDimensionPixelSize(R.dimen.px_64)
        val marginPixel = getDimensionPixelSize(R.dimen.common_left_inner_margin)
        subRecyclerView.addItemDecoration(
            CommonItemDecoration(
                0,
                itemPixel,
                marginPixel,
                itemPixel,
                marginPixel,
                itemPixel
            )
        )
        subRecyclerView.adapter = topicSubSortAdapter
    }

    override fun initListener() {
        super.initListener()
        // Once laid out, push the top bar below the status bar
        findViewById<LinearLayout>(R.id.ll_top_container).viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener is removed before the padding changes. The new padding triggers
                // another layout pass, and a listener still registered would add the status bar
                // height again each time.
                findViewById<LinearLayout>(R.id.ll_top_container).viewTreeObserver.removeOnGlobalLayoutListener(this)
                findViewById<LinearLayout>(R.id.ll_top_container).run {
                    // Top padding becomes the status bar height plus px_16, replacing the layout's
                    // own top padding rather than adding to it. Left, right and bottom padding
                    // keep their values.
                    setPadding(
                        paddingLeft,
                        ScreenUtil.getStatusBarHeight() + getDimensionPixelSize(R.dimen.px_16),
                        paddingRight,
                        paddingBottom
                    )
                }
            }

        })
        // Retry on the loading tip only asks the view model to load again through loadIfNeeded.
        findViewById<LoadingTip>(R.id.load_tip).setOnRetryListener { viewModel.loadIfNeeded() }

        topicMainSortAdapter.setOnItemClickListener { _, view, position ->
            if (topicMainSortAdapter.selectPosition(position)) {
                viewModel.selectTopic(topicMainSortAdapter.data[position].topic_id)
            }
        }

        topicSubSortAdapter.setOnItemClickListener { _, view, position ->
            viewModel.finishWithResult(
                topicSubSortAdapter.data[position].topic_id,
                topicSubSortAdapter.data[position].topic_name
            )
        }

        findViewById<ImageView>(R.id.iv_back).let { it.setOnClickListener(BackClickListener(target = it, activity = this)) }

        findViewById<TextView>(R.id.tv_cancel).let { it.setOnClickListener(CancelClickListener(target = it, activity = this)) }

        findViewById<TextView>(R.id.tv_search_topic).let {
            it.setOnClickListener(
                SearchClickListener(target = it, activity = this)
            )
        }
    }

    override fun listenerViewModel() {
        super.listenerViewModel()
        // The main list and divider become visible on the first emission and stay visible. Every
        // emission replaces the main adapter's whole list.
        viewModel.sortList.observe(this, Observer {
            findViewById<RecyclerView>(R.id.recycler_main_topic).isVisible = true
            findViewById<View>(R.id.view_divider).isVisible = true
            topicMainSortAdapter.setList(it)
        })
    }

    override val viewModel: TopicSortViewModel by lazy {
        createViewModel(this, modelClass = TopicSortViewModel::class.java)
    }

    /**
     * Gives the sub adapter, not the main one, to the load-more base class. This throws if called
     * before initView assigns it.
     */
    override fun getAdapter(): BaseQuickAdapter<*, *> {
        return topicSubSortAdapter
    }

    /**
     * Null means this screen has no swipe-to-refresh layout.
     */
    override fun getRefreshLayout(): SwipeRefreshLayout? {
        return null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request code is accepted. A cancelled search, or one that returns no data, leaves
        // this screen open for another pick.
        if (resultCode == Activity.RESULT_OK && data != null) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }
}
