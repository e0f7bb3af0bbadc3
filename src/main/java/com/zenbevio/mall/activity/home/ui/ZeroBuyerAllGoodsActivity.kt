/*
 * Builds a goods listing screen whose layout depends on the integer "type" extra read in initView.
 * Type 5 sets a title, an underlined help link that opens WebActivity with the yellow help URL,
 * and three tabs over a ViewPager, each tab holding a ZeroBuyerAllGoodsFragment with its own order
 * key. Types 8 and 9 set their own titles, hide the pager and tab strip, and add one fragment with
 * an empty order key to a frame container. Any other value, including the 0 used when the extra is
 * absent, sets up neither.
 */
package com.zenbevio.mall.activity.home.ui

import android.content.Intent
import android.graphics.Paint
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import androidx.viewpager.widget.ViewPager
import app.routes.AppConstants
import app.util.lastClickTime
import com.zenbevio.commonlib.base.CommonFragmentAdapter
import com.zenbevio.commonlib.base.SimpleBaseActivity
import com.zenbevio.commonlib.base.WebActivity
import com.zenbevio.commonlib.views.TitleBarView
import com.zenbevio.commonlib.views.indicator.SlidingTabLayout
import com.zenbevio.mall.R

class ZeroBuyerAllGoodsActivity : SimpleBaseActivity() {

    /**
     * Holds -1 only until initView replaces it with the intent extra; both show methods pass it to
     * every fragment they create, so they depend on initView setting it first.
     */
    private var type: Int = -1

    override fun getContentLayoutId(): Int {
        return R.layout.mall_activity_zero_buyer_all_goods
    }

    override fun initView() {
        super.initView()
        this.type = intent?.getIntExtra("type", 0)!!
        when(type){
            5->{
                findViewById<TitleBarView>(R.id.title_bar).setTitle(getString(R.string.mall_yellow_scallop_area_title))
                findViewById<TitleBarView>(R.id.title_bar).setRightText(getString(R.string.mall_yellow_get_what))
                val rightTextView = findViewById<TitleBarView>(R.id.title_bar).rightTextView
                // Assigning flags replaces the paint's existing flags with only the underline flag
                // rather than adding to them.
                rightTextView?.paint?.flags = Paint.UNDERLINE_TEXT_FLAG
                rightTextView?.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    resources.getDrawable(R.drawable.dd_question),
                    null
                )

                //设置右上角帮助跳转点击事件
                rightTextView?.setOnClickListener {
                    // 600ms 内的重复点击被忽略
                    if (System.currentTimeMillis() - rightTextView.lastClickTime > 600) {
                        rightTextView.lastClickTime = System.currentTimeMillis()

                        val webIntent = Intent()
                        webIntent.putExtra("web_url", AppConstants.getYellowHelpUrl())
                        if (webIntent.component == null) {
                            webIntent.setClass(this, WebActivity::class.java)
                        }
                        startActivity(webIntent)
                    }
                }

                showOrderTabs()
            }
            8->{
                // 0元购
                findViewById<TitleBarView>(R.id.title_bar).setTitle(getString(R.string.mall_newcomer_zero_buyer))
                showGoodsList()
            }
            9->{
                //满减购买
                findViewById<TitleBarView>(R.id.title_bar).setTitle(getString(R.string.mall_full_benefit_purchase))
                showGoodsList()
            }
        }

    }

    private fun showGoodsList() {
        //商品列表显示
        findViewById<FrameLayout>(R.id.fl_zero_buy).visibility = View.VISIBLE

        //tab 隐藏
        findViewById<ViewPager>(R.id.vp_zero_buyer_goods_page).visibility = View.GONE
        findViewById<HorizontalScrollView>(R.id.tab_zero_buyer_gate).visibility = View.GONE

        //添加Fragment
        val transaction = supportFragmentManager.beginTransaction()
        // The empty string is the order key for types 8 and 9; only the tabbed type 5 supplies a
        // real sort key.
        transaction.add(R.id.fl_zero_buy, ZeroBuyerAllGoodsFragment.newInstance(type, ""))
        transaction.commit()

    }

    /**
     * 展示tab和指定fragment
     */
    private fun showOrderTabs() {
        //商品列表隐藏
        findViewById<FrameLayout>(R.id.fl_zero_buy).visibility = View.GONE

        //tab 显示
        findViewById<ViewPager>(R.id.vp_zero_buyer_goods_page).visibility = View.VISIBLE

        //下面部分的tab显示
        val tabs = arrayOf(
            getString(R.string.mall_new_order),
            getString(R.string.mall_sales_order),
            getString(R.string.mall_price_order)
        )

        // Parallel to tabs: position 0 is "new", 1 is "sale" and 2 is "price", while the page
        // count comes from tabs.size, so a title added without a matching key here would index
        // past the end.
        val orderTypes = arrayOf("new", "sale", "price")

        val viewPager = findViewById<ViewPager>(R.id.vp_zero_buyer_goods_page)

        // Each page position maps to a fragment for this screen's type and the order key at that
        // position; for example, page 1 yields a fragment with order type "sale".
        viewPager.adapter = CommonFragmentAdapter(
            supportFragmentManager,
            tabs.size
        ) { position ->
            ZeroBuyerAllGoodsFragment.newInstance(type, orderTypes[position])
        }

        val tabLayout = findViewById<SlidingTabLayout>(R.id.tab_zero_buyer_gate)

        // The tab strip gets the same titles array the page count was taken from, so titles and
        // pages line up by index.
        tabLayout.setViewPager(viewPager, tabs)

    }
}
