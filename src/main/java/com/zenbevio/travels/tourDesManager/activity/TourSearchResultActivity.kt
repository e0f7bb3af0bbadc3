/*
 * Shows search results for one keyword in two tabs held by a view pager, and keeps a stored
 * history of searched keywords. initView wires everything: the header offset, the cancel button,
 * the search field, the tab headers and the pager. A text watcher copies the field text into
 * keyword, and each search, from the icon or the keyboard, saves the trimmed text to the history
 * and then asks both tabs to refresh. The history is stored in CacheManager as a JSON string list
 * under TagFlowLayout's simple name and is read back while the view is built. reloadFragments
 * depends on the list order: TourSearchLxFragment at index 0, TourSearchFragment at index 1.
 */
package com.zenbevio.travels.tourDesManager.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.base.CommonFragmentAdapter
import app.util.CacheManager
import app.util.ScreenUtil
import com.zenbevio.travels.R
import com.zenbevio.travels.tourDesManager.fragment.TourSearchFragment
import com.zenbevio.travels.tourDesManager.fragment.TourSearchLxFragment
import com.zenbevio.travels.tourDesManager.viewmodel.TourSearchResultViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zhy.view.flowlayout.TagFlowLayout

import kotlinx.android.synthetic.main.tra_activity_tourch_result.*

class TourSearchResultActivity : BaseActivity<TourSearchResultViewModel>() {
    // In-memory copy of the stored history, newest first; the whole list is written back to the
    // cache whenever an entry is added.
    private var searchHistory: ArrayList<String> = ArrayList()
    // Holds the current, untrimmed field text, updated on every edit.
    var keyword: String = ""
    private var fragments: ArrayList<Fragment> = ArrayList<Fragment>()
    // The view model is only created on the first getViewModel call.
    private val viewModelLazy = lazy {
        createViewModel(this, null, TourSearchResultViewModel::class.java)
    }

    // Asks both result tabs to run the search again
    private fun reloadFragments() {
        (fragments.get(0) as TourSearchLxFragment).startRefresh()
        (fragments.get(1) as TourSearchFragment).startRefresh()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.tra_activity_tourch_result
    }

    override fun initView() {
        super.initView()
        showBlackStatusBar()
        // Pushes the header down by the status bar height so it starts below the status bar.
        var layoutParams = header_ll.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = ScreenUtil.getStatusBarHeight(this)
        header_ll.layoutParams = layoutParams
        tra_cancle.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                var tempText = et_search_lx
                // With an empty field the screen closes; otherwise the tap only clears the text,
                // so leaving with text entered takes two taps.
                if (TextUtils.isEmpty(tempText.text)) {
                    finish()
                } else {
                    et_search_lx.setText("")
                }
            }
        });
        et_search_lx.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                keyword = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // Runs after the watcher is attached, so a keyword passed in the intent also reaches
        // keyword.
        et_search_lx.setText(intent.getStringExtra(TourSearchActivity::class.java.simpleName))
        iv_search.setOnClickListener {
            val search = et_search_lx.text.toString()
            // Whitespace-only input is not saved, but the tabs still refresh; " paris " is stored
            // as "paris", and a repeated keyword keeps its old place instead of moving to the
            // front.
            if (!TextUtils.isEmpty(search.trim())) {
                if (!searchHistory.contains(et_search_lx.text.toString().trim())) {
                    searchHistory.add(0, et_search_lx.text.toString().trim())
                    CacheManager.getInstance().put(TagFlowLayout::class.java.simpleName, Gson().toJson(searchHistory))
                }
            }
            reloadFragments()
        }

        // The keyboard search key does the same as the search icon; returning true consumes it,
        // and other editor actions fall through to default handling.
        et_search_lx.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val search = et_search_lx.text.toString()
                    if (!TextUtils.isEmpty(search.trim())) {
                        if (!searchHistory.contains(et_search_lx.text.toString().trim())) {
                            searchHistory.add(0, et_search_lx.text.toString().trim())
                            CacheManager.getInstance().put(TagFlowLayout::class.java.simpleName, Gson().toJson(searchHistory))
                        }
                    }
                    reloadFragments()
                    return true
                }
                return false
            }

        })

        // Cleared first so that running initView again does not duplicate loaded entries.
        searchHistory.clear()
        val jsonData = CacheManager.getInstance().getString(TagFlowLayout::class.java.simpleName)
        if (!TextUtils.isEmpty(jsonData)) {
            val type = object : TypeToken<List<String>>() {

            }.type
            searchHistory.addAll(Gson().fromJson(jsonData, type))
        }


        // Acts only while this tab's underline is hidden, that is while the other tab is showing;
        // it highlights this header, dims the other and jumps to page 1 with no animation.
        tra_gj_ll.setOnClickListener {
            val visibility = tra_gj_line.visibility
            if (visibility == View.INVISIBLE) {
                tra_gj_tv.setTextColor(ContextCompat.getColor(this, R.color.tra_color_2e3033))
                tra_gj_line.visibility = View.VISIBLE
                tra_xl_tv.setTextColor(ContextCompat.getColor(this, R.color.tra_color_a8b1ba))
                tra_xl_line.visibility = View.INVISIBLE
                tra_view_pager.setCurrentItem(1, false)
            }
        }
        // The add order sets the page positions the tab headers and reloadFragments rely on.
        fragments.clear()
        fragments.add(TourSearchLxFragment.newInstance())
        fragments.add(TourSearchFragment.newInstance())
        tra_view_pager.adapter = CommonFragmentAdapter(
                supportFragmentManager, fragments.size,
                {
                    // Any position above 1 falls back to the first fragment.
                    when (it) {
                        0 -> fragments.get(0)
                        1 -> fragments.get(1)
                        else -> fragments.get(0)
                    }
                }
        )
        // Mirror of the other tab header, switching to page 0.
        tra_xl_ll.setOnClickListener {
            val visibility = tra_xl_line.visibility
            if (visibility == View.INVISIBLE) {
                tra_xl_tv.setTextColor(ContextCompat.getColor(this, R.color.tra_color_2e3033))
                tra_xl_line.visibility = View.VISIBLE
                tra_gj_tv.setTextColor(ContextCompat.getColor(this, R.color.tra_color_a8b1ba))
                tra_gj_line.visibility = View.INVISIBLE
                tra_view_pager.setCurrentItem(0, false)

            }
        }


    }

    // No view model data is observed on this screen.
    override fun listenerViewModel() {

    }

    override fun getViewModel(): TourSearchResultViewModel {
        return viewModelLazy.value
    }
}
