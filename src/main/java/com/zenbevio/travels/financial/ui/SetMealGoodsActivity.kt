/*
 * Shows the goods matched to one set meal in a two-column paged grid, with a header filled from
 * the first response, and lets the user open a goods detail or share an item. initView reads the
 * meal id from the intent and requests page 1, and the refresh listener resets or advances the
 * page counter before asking again. The goods observer reads that same counter to choose between
 * replacing and appending the list, so page must change before each loadGoods call. A share tap
 * stores the item and requests share data, which ShareObserver turns into a share dialog and, on
 * demand, a poster dialog built from the stored item.
 */
package com.zenbevio.travels.financial.ui

import android.graphics.Color
import android.text.TextUtils

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.bean.ShareResponseBean
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.MatchGoods
import com.zenbevio.travels.financial.adapter.SetMealGoodsAdapter
import com.zenbevio.travels.financial.vm.SetMealGoodsVM

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import app.navigation.Navigator
import app.util.GlideHelper
import app.dialog.PosterShareDialog
import app.dialog.ShareBean
import app.dialog.ShareDialog

import kotlinx.android.synthetic.main.tra_activity_set_meal_goods.*

/**
 * 套餐商品
 */
class SetMealGoodsActivity : BaseActivity<SetMealGoodsVM>() {

    override val viewModel: SetMealGoodsVM? by lazy {
        createViewModel(this, modelClass = SetMealGoodsVM::class.java)
    }
    private val adapter: SetMealGoodsAdapter by lazy {
        SetMealGoodsAdapter()
    }
    // Set by the share-button tap before loadShare; ShareObserver later reads its img and price,
    // so it must still be the item whose share data arrives.
    private var selectedGoods: MatchGoods? = null

    // 套餐id
    private var mealId = 0

    // One-based page counter shared by the refresh listener and the goods observer; the observer
    // treats 1 as a full list replacement.
    private var page = 1

    override fun getContentLayoutId() = R.layout.tra_activity_set_meal_goods

    override fun initListener() {
        super.initListener()

        adapter.setOnItemChildClickListener { _, view, position ->
            when(view.id){
                R.id.iv_btn_share ->{
                    selectedGoods = adapter.data[position] as MatchGoods
                    // The !! throws if the tapped item has no good_id.
                    viewModel?.loadShare(selectedGoods?.good_id!!)
                }
            }
        }

        adapter.setOnItemClickListener { _, view, position ->
            val it = adapter.data[position] as MatchGoods
            Navigator.startGoodsDetail(this@SetMealGoodsActivity, it.good_id)
        }

        smart_refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                viewModel?.loadGoods(mealId, page)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                val currentPage = page
                // total_page comes from the last delivered response, or 0 before any arrives,
                // which ends load-more at once. For example, page 2 of 3 loads page 3, while page
                // 3 of 3 shows no more data.
                val totalPage = viewModel?.goods?.value?.total_page ?: 0
                if (currentPage < totalPage) {
                    page++
                    viewModel?.loadGoods(mealId, page)
                } else {
                    smart_refresh.finishLoadMoreWithNoMoreData()
                }
            }
        })

    }

    override fun initView() {
        super.initView()

        showBlackStatusBar()
        // A missing extra gives 0, which is still passed to loadGoods.
        mealId = intent.getIntExtra("id", 0)


        rv_data?.apply {
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            adapter = this@SetMealGoodsActivity.adapter
        }

        tv_goods_item.setBackgroundColor(Color.parseColor("#FFE6B9"))

        viewModel?.loadGoods(mealId, page)
    }

    override fun listenerViewModel() {

        viewModel?.goods?.observe(this, Observer {
            val setMeal = it

            // The meal name is empty only until a response fills it, so the header normally comes
            // from the first response and later pages or refreshes leave it as it is.
            if (TextUtils.isEmpty(tv_meal_name.text)) {
                GlideHelper.withFragmentActivity(this@SetMealGoodsActivity).load(setMeal.data.goods_img).into(iv_meal_img)
                tv_meal_name.text = setMeal.data.goods_title
                tv_sum.text = setMeal.data.percent

                tv_sum.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)

                GlideHelper.withFragmentActivity(this@SetMealGoodsActivity).load(setMeal.data.identity_type_img).into(iv_flag)
                tv_tip.text = setMeal.data.package_type_title
            }

            // Page 1 means the first load or a pull-to-refresh, so the refresh is finished and the
            // list is replaced. Any other page is appended, and an empty page ends load-more even
            // if total_page promised more.
            if (page == 1) {
                smart_refresh.finishRefresh()
                adapter.setNewInstance(setMeal.data.match_goods_list.toMutableList())
            } else {
                smart_refresh.finishLoadMore()
                if (setMeal.data.match_goods_list.size > 0) {
                    adapter.addData(setMeal.data.match_goods_list)
                } else {
                    smart_refresh.finishLoadMoreWithNoMoreData()
                }
            }

        })

        viewModel?.share?.observe(this, ShareObserver(this))

    }

    private class ShareObserver(val activity: SetMealGoodsActivity) : Observer<ShareResponseBean> {
        override fun onChanged(bean: ShareResponseBean?) {
            // A null share response shows no dialog.
            bean?.let {
                ShareDialog(
                        activity,
                        bean.title,
                        bean.desc,
                        bean.img,
                        bean.url,
                        callback = object : ShareDialog.ShareCallback {
                            override fun onCreateClick() {
                                // The poster mixes the share response's title and img_2d with the
                                // stored item's image and price; a null in any of the three !!
                                // values throws.
                                PosterShareDialog(activity, shareBean = ShareBean(
                                        bean.title,
                                        activity.selectedGoods?.img!!,
                                        bean.img_2d!!,
                                        activity.selectedGoods?.price!!)
                                ).show()
                            }
                        }
                ).show()
            }
        }
    }
}
