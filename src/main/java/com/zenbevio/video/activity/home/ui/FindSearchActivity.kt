/*
 * Search screen whose three result tabs stay hidden until a non-blank query is submitted from the
 * keyboard's search action, with an empty view shown otherwise. The cancel button clears a
 * non-empty query and closes the screen when the query is already empty, and the ViewModel is
 * created on first access through a lazy delegate.
 */
package com.zenbevio.video.activity.home.ui

import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.base.CommonFragmentAdapter
import com.zenbevio.video.R
import com.zenbevio.video.activity.home.viewmodel.FindSearchViewModel
import com.zenbevio.video.activity.live.ui.LiveMainFragment
import com.zenbevio.video.activity.video.ui.VideoUserFragment

import app.util.hideKeyboard
import app.util.getLastClickTime
import app.util.setLastClickTime

import kotlinx.android.synthetic.main.vo_activity_search_find.*

class FindSearchActivity : BaseActivity<FindSearchViewModel>() {

    private fun initTabs() {
        val titles = arrayOf("综合", "直播", "视频")
        // The page count comes from titles.size, so adding a title adds a page; an index with no
        // TAB constant falls back to SelectedFragment.
        vp_find_search_page.adapter = CommonFragmentAdapter(supportFragmentManager, titles.size) {
            when (it) {
                TAB_1 -> SelectedFragment()
                TAB_2 -> LiveMainFragment()
                TAB_3 -> VideoUserFragment()
                else -> SelectedFragment()
            }
        }
        tab_find_search_tab.setViewPager(vp_find_search_page, titles)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.vo_activity_search_find
    }

    override fun initListener() {
        super.initListener()
        et_find_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(
                view: TextView?,
                actionId: Int,
                event: KeyEvent?
            ): Boolean {
                // Only the search action is consumed by returning true; other actions return false
                // so the editor handles them as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val content = et_find_search.text.toString()
                    // The query is trimmed before the check, so "   " counts as empty and shows
                    // rl_empty with the tabs and pager hidden.
                    if (!TextUtils.isEmpty(content.trim())) {
                        rl_empty.visibility = View.GONE
                        tab_find_search_tab.visibility = View.VISIBLE
                        vp_find_search_page.visibility = View.VISIBLE
                        hideKeyboard(this@FindSearchActivity, et_find_search.windowToken)
                        tab_find_search_tab.getTitleView(TAB_1).setText("综合(10)")
                    } else {
                        rl_empty.visibility = View.VISIBLE
                        tab_find_search_tab.visibility = View.GONE
                        vp_find_search_page.visibility = View.GONE
                    }
                    return true
                }
                return false
            }
        })
        val cancelView = tv_find_cancel
        cancelView.setOnClickListener {
            if (System.currentTimeMillis() - cancelView.getLastClickTime() > 600) {
                cancelView.setLastClickTime(System.currentTimeMillis())
                // The check uses the untrimmed text: with "ab" the first accepted tap clears it
                // and a later one finishes the activity.
                if (TextUtils.isEmpty(et_find_search.text)) {
                    finish()
                } else {
                    et_find_search.setText("")
                }
            }
        }
    }

    override fun initView() {
        super.initView()
        showBlackStatusBar()
        initTabs()
    }

    override fun listenerViewModel() {

    }

    // createViewModel runs once, on the first read of viewModel.
    private val viewModelLazy = lazy {
        createViewModel(this, modelClass = FindSearchViewModel::class.java)
    }

    override val viewModel: FindSearchViewModel?
        get() = viewModelLazy.value

    companion object {
        private const val TAB_1 = 0
        private const val TAB_2 = 1
        private const val TAB_3 = 2
    }
}
