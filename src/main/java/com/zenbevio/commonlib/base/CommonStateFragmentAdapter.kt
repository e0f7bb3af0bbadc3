/*
 * Mirrors CommonFragmentAdapter on top of FragmentStatePagerAdapter. Each position's fragment is
 * built once by the factory and cached in a SparseArray. destroyItem skips the parent's removal
 * and state saving for cached fragments, so pages keep their instances while the pager scrolls.
 */
package com.zenbevio.commonlib.base

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * 通用的pager的Adapter适配器
 */
class CommonStateFragmentAdapter(
    fragmentManager: FragmentManager,
    private val fragmentCount: Int, // 创建的页面数量
    private var fragmentFactory: (position: Int) -> Fragment // Fragment的工厂方法，需要自己实现
) : FragmentStatePagerAdapter(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    // 储存创建好的Fragment
    val fragments = SparseArray<Fragment>()

    /**
     * The title is the position as text, for example "2".
     */
    override fun getPageTitle(position: Int) = position.toString()

    override fun getCount() = fragmentCount

    override fun getItem(position: Int): Fragment {
        // The factory is invoked only when the position has no cached entry, so repeated requests
        // return the same instance.
        if (fragments.indexOfKey(position) < 0) {
            val fragment = createFragment(position)
            fragments.put(position, fragment)
        }
        return fragments.get(position)
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // This is a reference lookup; since every fragment from getItem is cached, only fragments
        // not in the cache reach the parent's destroyItem.
        if (fragments.indexOfValue(`object` as Fragment) == -1) {
            super.destroyItem(container, position, `object`)
        }
    }

    /**
     * 根据位置信息创建Fragment
     */
    private fun createFragment(position: Int): Fragment {
        // fragmentFactory is declared var but is only read here.
        return fragmentFactory(position)
    }
}
