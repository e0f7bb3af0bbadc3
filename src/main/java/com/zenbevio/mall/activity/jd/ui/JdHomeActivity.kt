/*
 * Shows a category-tabbed goods home screen. initView makes the title bar's left icon open the
 * search screen, then asks the view model to load categories with a loading indicator.
 * listenerViewModel observes that category list and, on each emission, rebuilds the pager adapter
 * with one goods fragment per category. It then binds the tab strip to the pager, using the
 * category names as tab titles.
 */
package com.zenbevio.mall.activity.jd.ui

import android.content.Intent
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.base.CommonFragmentAdapter
import com.zenbevio.commonlib.views.TitleBarView
import com.zenbevio.mall.R
import com.zenbevio.mall.activity.jd.viewmodel.JdHomeViewModel
import kotlinx.android.synthetic.main.mall_activity_home_jd.*

/**
 * <pre>
 *     desc   : mall
 * </pre>
 */
class JdHomeActivity : BaseActivity<JdHomeViewModel>() {

    override fun getContentLayoutId(): Int = R.layout.mall_activity_home_jd

    override fun initView() {
        super.initView()
        // 头部标题栏目
        // 左侧图标进入搜索
        val title_bar = findViewById<TitleBarView>(R.id.title_bar)
        title_bar.leftImageView?.setOnClickListener {
            startActivity(Intent(this, JdSearchActivity::class.java))
        }

        // viewmodel - 加载分类数据
        viewModel?.loadCategories(showLoading = true)
    }

    override fun listenerViewModel() {
        // 分类数据
        viewModel?.categories?.observe(this, {
            // Every slot is filled by index, so the later requireNoNulls call only throws if a
            // category name is itself null.
            val cateStrs = arrayOfNulls<String>(it.size)
            it.forEachIndexed { i, t ->
                cateStrs[i] = t.name
            }
            vp_jd_goods_page.adapter = CommonFragmentAdapter(
                supportFragmentManager, it.size
            ) { position -> JdHomeGoodsFragment.newInstance(it[position].elite_id, 0) }
            tab_jd_gate.setViewPager(vp_jd_goods_page, cateStrs.requireNoNulls())
        })
    }

    override val viewModel: JdHomeViewModel? by lazy {
        createViewModel(this, clazz = JdHomeViewModel::class.java)
    }
}
