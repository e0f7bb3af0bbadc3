/*
 * Shows a fixed three-tab goods channel without a view model. The Intent extra "position" picks
 * the title and is passed to every page, and each tab picks a sort key: new, sale or price. The
 * title bar's right icon opens goods search, behind a 600 ms tap guard. Tab select and unselect
 * events from SlidingTabLayout both go through selectTab. selectTab fetches that page's fragment
 * from the adapter and calls its matching sort method.
 */
package com.zenbevio.mall.activity.home.ui

import android.content.Intent
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.base.CommonFragmentAdapter
import com.zenbevio.commonlib.base.SimpleBaseActivity
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.commonlib.views.TitleBarView
import com.zenbevio.commonlib.views.indicator.SlidingTabLayout
import com.zenbevio.mall.R
import com.zenbevio.mall.activity.search.ui.SearchGoodsActivity
import app.tab.model.TabSelectListener
import app.util.getLastClickTime
import app.util.setLastClickTime

/**
 *与父级商品分类一致的页面，有排序功能，默认是最新页面
 */
@Route(path = "/mall/channel")
class MallChanelSingleActivity :SimpleBaseActivity(){

    override fun getContentLayoutId(): Int = R.layout.mall_activity_mall_channel

    override fun initListener() {
        super.initListener()
        findViewById<TitleBarView>(R.id.title_bar)?.rightImageView?.let { view ->
            view.setOnClickListener {
                //600ms内防止重复点击
                if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
                    view.setLastClickTime(System.currentTimeMillis())
                    startActivity(Intent(this@MallChanelSingleActivity, SearchGoodsActivity::class.java))
                }
            }
        }

        //排序功能处理
        findViewById<SlidingTabLayout>(R.id.tab_home_channel).setOnTabSelectListener(object :
            TabSelectListener {
            // Both callbacks pass their position to selectTab, so either event re-sorts that page
            // by the key for its index.
            override fun onTabSelected(position: Int) {
              selectTab(position)
            }

            override fun onTabUnselected(position: Int) {
                selectTab(position)
            }
        })
    }

    override fun initView() {
        super.initView()

        // The activity loads nothing itself, so its loading tip is hidden straight away.
        findViewById<LoadingTip>(R.id.load_tip).setLoading(LoadingTip.STATUS_HIDDEN)
        // A missing extra or null intent falls back to 5. Value 5 gives the zero-goods title, 7
        // the cycle title, and any other value, such as 6, the hehe title.
        val position = intent?.getIntExtra("position",5)?:5
        if(position ==5){
            findViewById<TitleBarView>(R.id.title_bar).setTitle(getString(R.string.mall_zero_goods))
        }else if(position == 7){
            findViewById<TitleBarView>(R.id.title_bar).setTitle(getString(R.string.mall_cycle_goods))
        }else{
            findViewById<TitleBarView>(R.id.title_bar).setTitle(getString(R.string.mall_hehe_goods))
        }

        findViewById<ViewPager>(R.id.vp_mall_channel).adapter = CommonFragmentAdapter(
            supportFragmentManager, 3) {
            // Page 1 maps to sale, page 2 to price, and page 0 to new, matching the tab label
            // order new, sales, price set below.
            when(it){
                1->{
                    MallChannelSingleCategoryFragment.newInstance(position, "sale")
                }
                2->{
                    MallChannelSingleCategoryFragment.newInstance(position, "price")
                }
                else ->{
                    MallChannelSingleCategoryFragment.newInstance(position, "new")
                }
            }

        }
        findViewById<SlidingTabLayout>(R.id.tab_home_channel).setViewPager(
            findViewById<ViewPager>(R.id.vp_mall_channel), arrayOf(getString(R.string.mall_new_order),getString(R.string.mall_sales_order),getString(R.string.mall_price_order)))

        // Tabs get equal widths, and notifyDataSetChanged redraws the strip after that change.
        findViewById<SlidingTabLayout>(R.id.tab_home_channel).setTabSpaceEqual(true)
        findViewById<SlidingTabLayout>(R.id.tab_home_channel).notifyDataSetChanged()

        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.px_40)

        findViewById<SlidingTabLayout>(R.id.tab_home_channel).setPadding(horizontalPadding,0,horizontalPadding,0)
    }


    //根据tab切换切换排序规则
    private fun  selectTab(position: Int){
        // Positions outside 0 to 2 make no sort call.
        when(position){
            0->{
                getTabFragment(position).sortByNew()
            }
            1->{
                getTabFragment(position).sortBySales()
            }
            2->{
                getTabFragment(position).sortByPrice()
            }
        }
    }

    private fun getTabFragment(position: Int): MallChannelSingleCategoryFragment {
        // This must only run after initView has set the adapter, because a null adapter fails the
        // non-null cast.
        return (findViewById<ViewPager>(R.id.vp_mall_channel).adapter as CommonFragmentAdapter).getItem(position) as MallChannelSingleCategoryFragment
    }

}
