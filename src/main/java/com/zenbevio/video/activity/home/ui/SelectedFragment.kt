/*
 * Shows a vertical RecyclerView list through FindCommonAdapter, filled once in initView with a
 * fixed list built in code. The list holds a SelectedHead header with five LiveBean entries, each
 * carrying only an image URL, followed by a Video, a Circle and a Video item. It uses the same
 * adapter and LikeViewModel type as the like list, but a different layout and list id.
 * Pull-to-refresh only ends the spinner, so the data set in initView is what stays shown.
 */
package com.zenbevio.video.activity.home.ui

import com.chad.library.adapter.base.entity.MultiItemEntity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.zenbevio.commonlib.base.BaseFragment
import com.zenbevio.video.R
import com.zenbevio.video.activity.home.adapter.FindCommonAdapter
import com.zenbevio.video.activity.home.viewmodel.LikeViewModel
import com.zenbevio.video.bean.Circle
import com.zenbevio.video.bean.LiveBean
import com.zenbevio.video.bean.SelectedHead
import com.zenbevio.video.bean.Video

class SelectedFragment : BaseFragment<LikeViewModel>() {

    /**
     * Assigned in initView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var findCommonAdapter: FindCommonAdapter
    override fun getLayoutId(): Int = R.layout.vo_fragment_selected
    /**
     * Created lazily on first access by createViewModel, with this fragment passed as the owner.
     */
    override val viewModel by lazy { createViewModel(this, modelClass = LikeViewModel::class.java) }

    override fun initView() {
        super.initView()

        // requireView throws if the fragment's view does not exist yet, so this must run after
        // view creation.
        val rvSelected = requireView().findViewById<RecyclerView>(R.id.rv_selected)
        rvSelected.layoutManager = LinearLayoutManager(rvSelected.context)
        findCommonAdapter = FindCommonAdapter()
        rvSelected.adapter = findCommonAdapter
        val list = mutableListOf<MultiItemEntity>()
        val liveBeanList = mutableListOf<LiveBean>()
        // The inclusive range 0..4 adds five identical entries to the header.
        for (i in 0..4) {
            liveBeanList.add(LiveBean("https://dss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=3882753828,3566374160&fm=111&gp=0.jpg"))
        }
        // The header goes first so it renders as the top row; the adapter picks each row's layout
        // from its MultiItemEntity type.
        list.add(SelectedHead(liveBeanList))
        list.add(Video("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1607333407308&di=55f9805ed07c3344423087352bafd697&imgtype=0&src=http%3A%2F%2Fa4.att.hudong.com%2F27%2F67%2F01300000921826141299672233506.jpg"))
        list.add(Circle("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1607333407308&di=55f9805ed07c3344423087352bafd697&imgtype=0&src=http%3A%2F%2Fa4.att.hudong.com%2F27%2F67%2F01300000921826141299672233506.jpg"))
        list.add(Video("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1607333407308&di=55f9805ed07c3344423087352bafd697&imgtype=0&src=http%3A%2F%2Fa4.att.hudong.com%2F27%2F67%2F01300000921826141299672233506.jpg"))

        // setList swaps the adapter's data for this list in one step.
        findCommonAdapter.setList(list)

        val refreshLayout: SwipeRefreshLayout = requireView().findViewById(R.id.view_refresh)
        // Clearing isRefreshing immediately ends the swipe gesture without loading anything new.
        refreshLayout.setOnRefreshListener {
            refreshLayout.isRefreshing = false
        }

    }

    override fun bindData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
