/*
 * Lists either followed users or fans, depending on the "position" argument: 0 or absent means
 * follows, and any other value means fans. BaseLoadMoreFragment supplies paging and refresh.
 * initView sets the view model mode and builds the adapter and its empty view. observeViewModel
 * connects retry, follow toggles and row clicks to the view model and to navigation. bindData
 * rebinds a row when a toggle result arrives. attentionAdapter and emptyLayout are lateinit, so
 * every hook that reads them must run after initView.
 */
package com.zenbevio.video.activity.common.ui

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zenbevio.commonlib.base.BaseLoadMoreFragment
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.video.R
import com.zenbevio.video.activity.common.adapter.AttentionAdapter
import com.zenbevio.video.activity.common.viewmodel.AttentionViewModel
import app.navigation.Navigator

class AttentionFragment : BaseLoadMoreFragment<AttentionViewModel>() {
    override fun getLayoutId(): Int = R.layout.vo_fragment_attention

    private lateinit var emptyLayout: LoadingTip

    override fun initView() {
        super.initView()

        val mode = arguments?.getInt("position") ?: 0
        getViewModel()?.setMode(mode)

        // Inflated with no parent, because it serves both as the adapter's empty view and as the
        // loading tip returned by getLoadingTip.
        emptyLayout = layoutInflater.inflate(R.layout.layout_loading_empty, null) as LoadingTip
        if (mode == 0) {
            emptyLayout.showEmpty(getString(R.string.vo_attention_empty), R.drawable.icon_load_attention_empty)
        } else {
            emptyLayout.showEmpty(getString(R.string.vo_fans_empty), R.drawable.icon_load_fans_empty)
        }


        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_attention)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.setHasFixedSize(true)
        // The adapter is told whether this is the follows list, which is mode 0.
        attentionAdapter = AttentionAdapter(mode == 0)
        attentionAdapter.setEmptyView(emptyLayout)
        attentionAdapter.setLifecycleOwnerProvider { this@AttentionFragment }
        recyclerView.adapter = attentionAdapter
    }

    private lateinit var attentionAdapter: AttentionAdapter

    override fun getLoadingTip(): LoadingTip? = emptyLayout

    override fun getRefreshLayout(): SwipeRefreshLayout? {
        return view?.findViewById<SwipeRefreshLayout>(R.id.view_refresh)
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        return attentionAdapter
    }

    override fun observeViewModel() {
        super.observeViewModel()
        emptyLayout.setOnRetryListener {
            getViewModel()?.refresh()
        }
        attentionAdapter.setOnItemChildClickListener { _, _, position ->
            getViewModel()?.toggleAttention(attentionAdapter.data[position], position)
        }

        attentionAdapter.setOnItemClickListener { _, _, position ->
            val item = attentionAdapter.data[position]
            if (item.is_live_ing == 1) {
                Navigator.openLiveAudience(activity, item.live_id)
            } else {
                Navigator.openProfile(activity, false, item.user_id.toString())
            }
        }
    }

    override fun bindData() {
        super.bindData()
        getViewModel()?.getAttentionResult()?.observe(this, Observer {
            // The result pairs a position with a user. The row is rebound only if that position
            // still exists and still holds the same user, since the list may have changed
            // meanwhile. The payload 0 asks for a partial rebind.
            if (it != null &&
                attentionAdapter.data.size > it.first &&
                attentionAdapter.data[it.first].user_id == it.second.user_id
            ) {
                attentionAdapter.notifyItemChanged(it.first, 0)
            }
        })

    }

    /**
     * Lazy, so the view model is created on the first getViewModel call and reused after that.
     */
    private val viewModelDelegate = lazy {
        createViewModel(this@AttentionFragment, modelClass = AttentionViewModel::class.java)
    }

    override fun getViewModel(): AttentionViewModel? = viewModelDelegate.value
}
