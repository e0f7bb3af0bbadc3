/*
 * Shows guides in a two-column grid, fed by the view model's bean LiveData. Both the automatic
 * first refresh and pull-to-refresh call loadBean. The observer in listenerViewModel then refills
 * the shared items list and redraws the adapter. The adapter and the tap handler read that same
 * list, so it is refilled in place. A tap passes the row's guide_id to SeeHzDetailActivity.
 */
package com.zenbevio.travels.resourceManager.activity

import android.content.Intent
import com.bumptech.glide.Glide
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.SeeHzBean
import com.zenbevio.travels.bean.SeeHzBeanChuild
import com.zenbevio.travels.resourceManager.viewmodel.SeeHzBaseViewModel
import com.zenbevio.travels.tourDesManager.adapter.MultiLayoutRecyclerAdapter
import com.zenbevio.travels.tourDesManager.adapter.MultiLayoutViewHolder
import com.zenbevio.travels.view.RoundImageView
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.tra_activity_see_hz.*

/**
 * Two-column list of guides with pull-to-refresh; tapping one opens [SeeHzDetailActivity].
 */
class SeeHzActivity : BaseActivity<SeeHzBaseViewModel>() {
    // Assigned in initView. The bean observer uses it, so an emission before initView would throw
    // UninitializedPropertyAccessException.
    private lateinit var adapter: MultiLayoutRecyclerAdapter<SeeHzBeanChuild>
    // The same instance is given to the adapter, so the code only clears and refills it and never
    // reassigns it.
    private var items: MutableList<SeeHzBeanChuild> = mutableListOf()
    // Built on the first getViewModel() call and reused after that.
    private val viewModelLazy: Lazy<SeeHzBaseViewModel> = lazy {
        createViewModel(this, modelClass = SeeHzBaseViewModel::class.java)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.tra_activity_see_hz
    }

    override fun initView() {
        super.initView()
        // If there is no left image, no back handler is attached.
        title_barv.getLeftImageView()?.let {
            it.setOnClickListener(DebouncedFinishClickListener(it, this))
        }
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        items.clear()
        adapter = object : MultiLayoutRecyclerAdapter<SeeHzBeanChuild>(R.layout.tra_item_see_hz,
                this, items) {
            override fun onBindItemView(holder: MultiLayoutViewHolder?, t: SeeHzBeanChuild?, position: Int) {
                // Set the circle type before Glide loads the avatar into the view.
                holder?.getView<RoundImageView>(R.id.tra_image)?.setType(RoundImageView.TYPE_CIRCLE)
                holder?.getView<RoundImageView>(R.id.tra_image)?.let {
                    Glide.with(this@SeeHzActivity).load(t?.avatar).into(it)
                }
                holder?.setText2(R.id.tra_name, t?.name)
                // For example, service_people 12 shows as "服务12人".
                holder?.setText2(R.id.tra_people, "服务${t?.service_people}人")
                holder?.setText2(R.id.tra_apply_num, "有${t?.review_agent_route_amount}条线路正在申请中")
            }
        }
        recyclerView.addItemDecoration(HorizontalDividerItemDecoration
                .Builder(this)
                .color(ContextCompat.getColor(this, R.color.tra_color_fff3f4f5))
                .sizeResId(R.dimen.px_14)
                .build())
        recyclerView.setAdapter(adapter)
        // The position indexes items directly, and guide_id is sent as a string under
        // SeeHzDetailActivity's simple class name.
        adapter.setOnItemClickListener(object : MultiLayoutRecyclerAdapter.OnItemClickListener2<Any> {
            override fun onItemClick(item: Any?, position: Int) {
                val intent = Intent(this@SeeHzActivity,
                        SeeHzDetailActivity::class.java)
                intent.putExtra(SeeHzDetailActivity::class.java.simpleName,
                        items[position].guide_id.toString())
                startActivity(intent)
            }
        })
        // autoRefresh fires onRefresh, so the first load takes the same path as a manual pull.
        trasrRrfesh.autoRefresh()
        trasrRrfesh.setEnableRefresh(true)
        // Load-more is off, so each refresh replaces the whole list.
        trasrRrfesh.setEnableLoadMore(false)
        trasrRrfesh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // The result comes back through the bean observer, not as a return value.
                getViewModel()?.loadBean()
            }
        })
    }

    override fun listenerViewModel() {
        // Tied to the activity lifecycle, so updates stop after the activity is destroyed.
        getViewModel()?.bean?.observe(this, Observer<SeeHzBean> { bean ->
            trasrRrfesh.finishRefresh()
            // A null result leaves the current rows as they are, though trasrRrfesh.finishRefresh() has
            // already run.
            bean?.let {
                items.clear()
                items.addAll(it.list)
                // For example, 0 guides adds the empty-state header, and a later refresh with 3
                // guides removes it.
                if (items.size == 0) adapter.addHeader(R.layout.tra_homepage_line_empty)
                else adapter.removeHeader(R.layout.tra_homepage_line_empty)
                // The whole list may change, so every row is rebound.
                adapter.notifyDataSetChanged()
            }
        })
    }

    override fun getViewModel(): SeeHzBaseViewModel? {
        // Never null here, because the lazy is typed as non-null.
        return viewModelLazy.value
    }
}
