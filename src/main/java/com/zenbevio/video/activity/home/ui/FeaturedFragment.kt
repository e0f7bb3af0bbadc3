/*
 * Reuses the whole live-list screen and swaps only two parts: the featured adapter for the rows,
 * and a two-column grid in place of the single-column list. The base fragment calls both factories
 * while it sets up its view.
 */
package com.zenbevio.video.activity.home.ui

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenbevio.video.activity.home.adapter.BaseLiveItemAdapter
import com.zenbevio.video.activity.home.adapter.FeaturedLiveAdapter
import com.zenbevio.video.activity.live.ui.LiveMainFragment

/**
 * 发现页"精选"：直播列表的两列网格
 */
class FeaturedFragment : LiveMainFragment() {

    override fun createAdapter(): BaseLiveItemAdapter = FeaturedLiveAdapter()

    override fun createLayoutManager(): RecyclerView.LayoutManager = GridLayoutManager(context, 2)
}
