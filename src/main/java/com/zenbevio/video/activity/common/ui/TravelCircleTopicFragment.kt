/*
 * Fragment showing a fixed two-column grid of travel circle topics. Pull-to-refresh is switched
 * off, the grid gets shared spacing, and initView fills the adapter once with a list of image URLs
 * built in place. No view model or loading step is involved, so the list never changes after the
 * view is created.
 */
package com.zenbevio.video.activity.common.ui

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zenbevio.commonlib.base.SimpleBaseFragment
import com.zenbevio.commonlib.utils.decoration.CommonItemDecoration
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.video.R
import com.zenbevio.video.activity.common.adapter.TravelCircleTopicAdapter

/**
 * Two-column grid of travel circle topics, filled with placeholder images.
 */
class TravelCircleTopicFragment : SimpleBaseFragment() {
    private lateinit var topicAdapter: TravelCircleTopicAdapter
    private lateinit var loadingTip: LoadingTip

    override fun getLayoutId(): Int {
        return R.layout.vo_layout_common_recycler
    }

    override fun initView() {
        super.initView()

        // The shared layout's refresh view stays in place but is disabled, so a pull gesture does
        // nothing.
        requireView().findViewById<SwipeRefreshLayout>(R.id.view_refresh).isEnabled = false

        loadingTip = layoutInflater.inflate(
            R.layout.layout_loading_empty,
            null
        ) as LoadingTip

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.view_recycler)
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 2)
        recyclerView.setHasFixedSize(true)
        // One px_16 value fills the three spacing slots that share it; px_14 and the inner margin
        // fill the rest.
        val pixelTopSpace: Int = recyclerView.resources.getDimensionPixelSize(R.dimen.px_16)
        recyclerView.addItemDecoration(
            CommonItemDecoration(
                recyclerView.resources.getDimensionPixelSize(R.dimen.px_14),
                pixelTopSpace,
                recyclerView.resources.getDimensionPixelSize(R.dimen.common_left_inner_margin),
                pixelTopSpace,
                recyclerView.resources.getDimensionPixelSize(R.dimen.common_left_inner_margin),
                pixelTopSpace

            )
        )

        topicAdapter = TravelCircleTopicAdapter()

        recyclerView.adapter = topicAdapter

        val imageList = mutableListOf<String>()
        // The range 0..29 is inclusive, so the list gets 30 identical entries.
        for (index in 0..29) {
            imageList.add("https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=2565689134,788370536&fm=26&gp=0.jpg")
        }

        topicAdapter.setList(imageList)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
