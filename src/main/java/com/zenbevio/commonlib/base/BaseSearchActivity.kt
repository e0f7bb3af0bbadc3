/*
 * Builds a search screen with a text field above a tab strip and a pager of fragments. The
 * subclass supplies the titles, the hint, the empty-input toast, the fragment factory and the
 * reactions to a search or a tab change. initView must run first because it installs the pager
 * adapter that later listeners cast and read. A search comes from the keyboard search action or
 * the search icon: it stores the key, hands it with the visible page's fragment to onSearch, then
 * collapses the field. searchKey is shared state that tab switches reuse, and the focus listener
 * added in initListener is removed in onDestroy.
 */
package com.zenbevio.commonlib.base

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.util.clearFocusIfTouchedOutside
import app.util.getLastClickTime
import app.util.hideKeyboard
import app.util.getInputText
import app.util.setLastClickTime
import app.util.showKeyboard
import com.zenbevio.commonlib.R
import com.zenbevio.commonlib.views.indicator.SlidingTabLayout
import kotlinx.android.synthetic.main.activity_base_search.*

/**
 * 搜索基础页面（模式1：二级页面=TabLayout+ViewPager+Fragment）
 */
abstract class BaseSearchActivity : SimpleBaseActivity() {

    // 当前请求的key
    private var searchKey = ""

    /**
     * 搜索框为空时toast的提示，子类实现
     */
    abstract fun getEmptyToastId(): Int

    /**
     * tab的title，子类实现
     */
    abstract fun getTabTitles(): Array<String>

    /**
     * 搜索框的提示词，子类实现
     */
    abstract fun getHintResId(): Int

    /**
     * 搜索操作，子类实现,key为当前搜索框中的关键词
     */
    abstract fun onSearch(currentFragment: Fragment, position: Int, key: String)

    /**
     * 创建Fragment,需要子类实现
     */
    abstract fun createFragment(position: Int, searchKey: String): Fragment

    /**
     * Tab切换的时候，子类实现
     */
    abstract fun onTabSelected(currentFragment: Fragment, position: Int, key: String)

    /**
     * 个性化定制SlidingTabLayout
     */
    abstract fun setupTabLayout(tab: SlidingTabLayout)

    // The synthetic view references used throughout (et_search_friend, vp_search, view_sliding_tab
    // and others) resolve against this layout.
    override fun getContentLayoutId() = R.layout.activity_base_search

    @CallSuper
    override fun initView() {
        super.initView()
        et_search_friend.setHint(getHintResId())
        val titles = getTabTitles()
        // The factory reads the field text when the pager first asks for a page, and the adapter
        // caches each page, so a page keeps the text that was present when it was created.
        vp_search.adapter = CommonFragmentAdapter(supportFragmentManager, titles.size) { position ->
            createFragment(position, et_search_friend.text.toString())
        }
        // The same titles array sizes the adapter, so the number of tabs always equals the number
        // of pages.
        view_sliding_tab.setViewPager(vp_search, titles)
        // Called after the pager is bound, so the subclass receives a tab layout that is already
        // attached.
        setupTabLayout(view_sliding_tab) // 定制tabLayout
    }

    @CallSuper
    override fun initListener() {
        super.initListener()
        showBlackStatusBar() // 状态栏字体显示黑色
        tv_cancel.setOnClickListener(BackClickListener(tv_cancel, this))
        // 搜索框的软键盘监听
        et_search_friend.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Blank means empty or whitespace only. Returning true consumes the action; a
                // blank search action falls through to the toast and returns false, and other IME
                // actions return false without a toast.
                if (et_search_friend.text.isNotBlank()) {
                    search(et_search_friend.getInputText())
                    hideSearchInput()
                    return@setOnEditorActionListener true
                }
                showToast(getEmptyToastId())
            }
            false
        }
        // pager的页面切换
        vp_search.addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // This relies on initView having set a CommonFragmentAdapter; getItem returns
                    // the cached fragment for the position, or creates it first.
                    val commonFragmentAdapter = vp_search.adapter!! as CommonFragmentAdapter
                    // This passes the last submitted key rather than the current field text, so
                    // unsubmitted edits don't reach the new tab; before any search it is "".
                    onTabSelected(commonFragmentAdapter.getItem(position), position, searchKey)
                }
            })
        ll_search_container.setOnClickListener(
            SearchContainerClickListener(
                ll_search_container,
                this
            )
        )
        iv_search.setOnClickListener(SearchIconClickListener(iv_search, this))
        et_search_friend.viewTreeObserver.addOnGlobalFocusChangeListener(focusChangeListener)
    }


    override fun onDestroy() {
        super.onDestroy()
        // This unregisters the listener added in initListener so the tree observer stops calling
        // into this activity.
        et_search_friend?.viewTreeObserver?.removeOnGlobalFocusChangeListener(focusChangeListener)
    }

    /**
     * 搜索
     */
    private fun search(key: String) {
        // The key is stored before onSearch so that later tab switches carry it.
        searchKey = key
        val vp = vp_search
        val commonFragmentAdapter = vp.adapter!! as CommonFragmentAdapter
        // currentItem is the visible page; the fragment is created through the factory if the
        // pager never requested it.
        onSearch(commonFragmentAdapter.getItem(vp.currentItem), vp.currentItem, key)
    }

    /**
     * 其他ViewGroup或非输入框获取焦点，收起输入框
     */
    private val focusChangeListener = ViewTreeObserver.OnGlobalFocusChangeListener { _, newFocus ->
        if (newFocus !is EditText) {
            // A null new focus also counts as not an EditText, so losing focus entirely collapses
            // the field too.
            hideSearchInput()
        }
    }

    /**
     * 收起搜索框
     */
    private fun hideSearchInput() {
        // 输入框取消焦点
        et_search_friend.clearFocus()
        // 输入框为空则恢复默认宽度
        if (et_search_friend.text.isBlank()) {
            // Only an empty or blank field shrinks back; if text remains, the field keeps the full
            // width set in requestSearchFocus.
            et_search_friend.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // 收起软键盘
        hideKeyboard(this, et_search_friend.windowToken)
    }

    /**
     * 展开搜索框：获取焦点、弹出软键盘并铺满宽度
     */
    private fun requestSearchFocus() {
        // The field is made focusable before the request so that requestFocus can take effect.
        et_search_friend.isFocusable = true
        et_search_friend.requestFocus()
        showKeyboard(et_search_friend)
        et_search_friend.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
    }

    /**
     * 手指按下时，根据按下的位置是否在输入框上判断是否收起软键盘
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The activity's onTouchEvent only receives touches that no child view consumed; only the
        // down event is checked.
        if (event?.action == MotionEvent.ACTION_DOWN) {
            val v = arrayOf(et_search_friend)
            // The search field is the only view passed for the outside-touch check.
            clearFocusIfTouchedOutside(
                event, *v
            )
        }
        return super.onTouchEvent(event)
    }

    /**
     * 取消的点击回调
     */
    class BackClickListener(
        private val view: View,
        private val activity: BaseSearchActivity
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            // This is a 600 ms debounce per view. For example, with clicks at 1000 and 1500 ms,
            // the second is ignored (500 ≤ 600) and does not reset the time, so a click at 1700 ms
            // (700 after 1000) is accepted.
            if ((System.currentTimeMillis() - view.getLastClickTime()) > 600) {
                view.setLastClickTime(System.currentTimeMillis())
                activity.finish()
            }
        }
    }

    /**
     *输入框容器的点击回调
     */
    class SearchContainerClickListener(
        private val view: View,
        private val activity: BaseSearchActivity
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            if ((System.currentTimeMillis() - view.getLastClickTime()) > 600) {
                view.setLastClickTime(System.currentTimeMillis())
                // Tapping the container while the field is already focused does nothing, so the
                // expansion steps are not repeated.
                if (!activity.et_search_friend.isFocused) {
                    activity.requestSearchFocus()
                }
            }
        }
    }

    /**
     * 搜索图标的点击回调
     */
    class SearchIconClickListener(
        private val view: View,
        private val activity: BaseSearchActivity
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            if ((System.currentTimeMillis() - view.getLastClickTime()) > 600) {
                view.setLastClickTime(System.currentTimeMillis())
                // This applies the same blank check as the keyboard path, so both entry points
                // share search and collapse behaviour.
                if (activity.et_search_friend.text.isNotBlank()) {
                    activity.search(activity.et_search_friend.getInputText())
                    activity.hideSearchInput()
                } else {
                    activity.showToast(activity.getEmptyToastId())
                }
            }
        }
    }
}
