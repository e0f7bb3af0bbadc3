/*
 * Hosts five goods-edit list pages in a ViewPager with tabs. Each page is a GoodsEditListFragment
 * that receives the same id and its own page index as position. The incoming position argument
 * chooses the starting page.
 */
package com.zenbevio.merchant.activity.goods.ui

import android.os.Bundle
import com.zenbevio.commonlib.base.CommonFragmentAdapter
import com.zenbevio.commonlib.base.SimpleBaseFragment
import com.zenbevio.merchant.R
import kotlinx.android.synthetic.main.mer_fragment_goods_edit.*

/**
 *
 * @Description     商品编辑页面
 */
class GoodsEditFragment : SimpleBaseFragment() {


    override fun getLayoutId(): Int {
        return R.layout.mer_fragment_goods_edit
    }

    override fun initView() {
        super.initView()
        // Missing arguments or keys both fall back to 0, which opens the first page.
        val id = arguments?.getInt("id", 0) ?: 0
        val position = arguments?.getInt("position", 0) ?: 0

        // The factory is called with a page index from 0 to 4.
        vp_goods_edit.adapter = CommonFragmentAdapter(childFragmentManager, 5) { page ->
            val bundle = Bundle()
            bundle.putInt("id", id)
            bundle.putInt("position", page)
            GoodsEditListFragment().apply {
                arguments = bundle
            }
        }
        tab_goods_edit.setViewPager(vp_goods_edit,resources.getStringArray(R.array.mer_arr_goods_edit_title))
        // An out-of-range value such as 7 is ignored, and the pager stays on its default page.
        if (position in 0..4) {
            vp_goods_edit.currentItem = position
        }
    }


    fun selectThirdPage() {
        // Index 2 is the third page. This needs the fragment's view to exist, because
        // vp_goods_edit is a synthetic view reference.
        vp_goods_edit.currentItem = 2
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
