/*
 * Builds the tabbed category section of a home list row. On the first bind of a CategoryBean, it
 * removes any MallHomeCategoryFragment already in the activity's fragment manager. It then
 * installs a pager adapter that creates one such fragment per tab title and links the sliding tab
 * strip to that pager. The bean's isInit flag gates all of this, so later binds of the same bean
 * leave the pager untouched. getCurrentChildRecyclerView reads the fragment on the current page to
 * expose its list.
 */
package com.zenbevio.mall.activity.home.adadpter

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.base.CommonStateFragmentAdapter
import com.zenbevio.commonlib.views.indicator.SlidingTabLayout
import com.zenbevio.mall.R
import com.zenbevio.mall.activity.home.ui.MallHomeCategoryFragment
import com.zenbevio.mall.activity.home.view.ChildRecyclerView
import com.zenbevio.mall.bean.CategoryBean

class CategoryViewHolder(itemView: View) : BaseViewHolder(itemView) {
  private val tabLayout: SlidingTabLayout = itemView.findViewById(R.id.tab_home_category)
  private val viewPager: ViewPager = itemView.findViewById(R.id.viewPager)
  private var pagerAdapter: CommonStateFragmentAdapter? = null


  fun bindCategory(activity: FragmentActivity, categoryBean: CategoryBean) {
    //重新加载页面
    if (!categoryBean.isInit) {
      // Set before rebuilding, so only a new bean or a reset flag causes another rebuild.
      categoryBean.isInit = true
      activity.supportFragmentManager.fragments.apply {
        val fragmentTransaction = activity.supportFragmentManager.beginTransaction()
        // Fragments from an earlier build are dropped so stale pages are not reused; commit() only
        // schedules this removal.
        forEach {
          if (it is MallHomeCategoryFragment) {
            fragmentTransaction.remove(it)
          }
        }
        fragmentTransaction.commit()
      }

      pagerAdapter = CommonStateFragmentAdapter(
        activity.supportFragmentManager,
        categoryBean.tabTitleList.size
      ) {
        val mallHomeCategoryFragment = MallHomeCategoryFragment()
        // An index outside the title list yields a fragment with no arguments.
        if (it < categoryBean.tabTitleList.size) {
          Bundle().apply {
            // Each page receives its tab's id under "type".
            putInt("type", categoryBean.tabTitleList[it].id)
          }.also {
            mallHomeCategoryFragment.arguments = it
          }
        }
        mallHomeCategoryFragment
      }
      viewPager.adapter = pagerAdapter
      pagerAdapter!!.notifyDataSetChanged()

      // Titles are taken in list order, so tab n labels page n.
      tabLayout.setViewPager(viewPager, categoryBean.tabTitleList.mapIndexed { index, _ ->
        categoryBean.tabTitleList[index].name
      }.toList().toTypedArray())
      tabLayout.currentTab = viewPager.currentItem
    }
  }

  fun release() {

  }

  fun getCurrentChildRecyclerView(): ChildRecyclerView? {
    // Null when bindCategory has not built an adapter yet or the page is not a
    // MallHomeCategoryFragment.
    return (pagerAdapter?.fragments?.get(viewPager.currentItem) as? MallHomeCategoryFragment)?.getRecyclerView()
  }
}
