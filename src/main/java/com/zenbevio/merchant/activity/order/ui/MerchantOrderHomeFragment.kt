/*
 * Shows the merchant order screen as a six-page tabbed pager and wires the title bar's back
 * button. initView reads the order id and starting tab from the arguments, gives each page its own
 * arguments, binds the tab strip to the same pager and selects the starting tab. observeViewModel
 * attaches a back handler that drops repeated taps.
 */
package com.zenbevio.merchant.activity.order.ui

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.commonlib.base.CommonFragmentAdapter
import com.zenbevio.commonlib.base.SimpleBaseFragment
import com.zenbevio.commonlib.views.TitleBarView
import com.zenbevio.commonlib.views.indicator.SlidingTabLayout
import com.zenbevio.merchant.R

/**
 * 页面功能：订单总页面
 */
class MerchantOrderHomeFragment : SimpleBaseFragment() {

    /**
     * Order id taken from the arguments in initView; it defaults to 0 when missing and is passed
     * to every child page.
     */
    @JvmField
    var orderId: Int = 0


    override fun initView() {
        super.initView()
        useWhiteStatusBar()
        orderId = arguments?.getInt("id", 0) ?: 0
        // Starting tab index; any value outside 0..5 is ignored below.
        val position = arguments?.getInt("position", 0)  ?: 0
        // The factory receives page indexes 0 to 5. For example, index 2 builds a list page with
        // position 2.
        requireView().findViewById<ViewPager>(R.id.vp_merchant_order).adapter = CommonFragmentAdapter(childFragmentManager, 6) {

            // the last tab shows after-sale orders, the others are order lists filtered by tab position
            if ( 5 == it ) {
                return@CommonFragmentAdapter MerchantAfterSaleListFragment().apply {
                    arguments = Bundle().apply {
                        putInt("id",orderId)
                    }
                }

            } else {
                return@CommonFragmentAdapter MerchantOrderListFragment().apply {
                    arguments = Bundle().apply {
                        putInt("position",it)
                        putInt("id",orderId)
                    }
                }
            }


        }
        requireView().findViewById<SlidingTabLayout>(R.id.tab_merchant_order).setViewPager(
                requireView().findViewById(R.id.vp_merchant_order),
                resources.getStringArray(R.array.mer_arr_order_title)
        )
        // For example, 3 opens the fourth tab, while 7 leaves the pager on its first page.
        if (position in 0..5) {
            requireView().findViewById<ViewPager>(R.id.vp_merchant_order).currentItem = position
        }
    }

    override fun getLayoutId(): Int = R.layout.mer_fragment_order_home

    override fun observeViewModel() {
        super.observeViewModel()
        // If the title bar has no back image, no click handler is set.
        requireView().findViewById<TitleBarView>(R.id.title_bar).backImageView?.apply {
            setOnClickListener(
                    object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // ignore repeated clicks within 600 ms
                            if ((System.currentTimeMillis() - getLastClickTime()) > 600) {
                                // The time is saved before navigating, so a second tap within 600
                                // ms is ignored.
                                setLastClickTime(System.currentTimeMillis())
                                activity?.onBackPressed()
                            }
                        }
                    }
            )
        }


    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
