/*
 * Provides a pager adapter that creates each page once through a caller-supplied factory and keeps
 * it in a SparseArray keyed by position. getItem consults the cache before calling the factory.
 * destroyItem leaves cached fragments alone, so pages handed out by getItem stay attached instead
 * of being detached.
 */
package com.zenbevio.commonlib.base

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * 通用的pager的Adapter适配器
 */
class CommonFragmentAdapter(
    fragmentManager: FragmentManager,
    private val fragmentCount: Int,// 创建的页面数量
    private val fragmentFactory: (position: Int) -> Fragment // Fragment的工厂方法，需要自己实现
) : FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    // 储存创建好的Fragment
    val fragments = SparseArray<Fragment>()

    /**
     * The title is just the position as text, for example "0".
     */
    override fun getPageTitle(position: Int) = position.toString()

    override fun getCount() = fragmentCount

    override fun getItem(position: Int): Fragment {
        // A negative index means no fragment exists yet for this position.
        if (fragments.indexOfKey(position) < 0) {
            fragments.put(position, createFragment(position))
        }
        return fragments.get(position)
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // indexOfValue compares by reference, and every fragment returned by getItem is in the
        // cache, so the parent teardown only runs for objects this adapter did not hand out.
        if (fragments.indexOfValue(`object` as Fragment) == -1) {
            super.destroyItem(container, position, `object`)
        }
    }

    /**
     * 根据位置信息创建Fragment
     */
    private fun createFragment(position: Int): Fragment {
        return fragmentFactory(position)
    }
}
