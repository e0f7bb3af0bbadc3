/*
 * Runs the travel search screen: a search box, a horizontal strip of hot destinations from
 * TourSearchViewModel, and a tag cloud of past searches that is stored as a JSON string array in
 * CacheManager. initView wires the box, button, hot-item and trash handlers and requests hot data,
 * which listenerViewModel copies into the shared list behind the adapter. onResume rebuilds the
 * history from the cache every time, so each search path writes the cache before refreshing the
 * tags and opening TourSearchResultActivity.
 */
package com.zenbevio.travels.tourDesManager.activity

import android.content.Intent
import com.bumptech.glide.Glide
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.CacheManager
import app.util.ScreenUtil
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.HotData
import com.zenbevio.travels.tourDesManager.adapter.MultiLayoutRecyclerAdapter
import com.zenbevio.travels.tourDesManager.adapter.MultiLayoutViewHolder
import com.zenbevio.travels.tourDesManager.viewmodel.TourSearchViewModel
import com.zenbevio.travels.view.RoundImageView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagFlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.tra_activity_tourch.*

/**
 *描述 搜索主页
 **/
@Route(path = "/tra/routerSearch")
class TourSearchActivity : BaseActivity<TourSearchViewModel>() {
    // Assigned in initView; the hot-search observer calls notifyDataSetChanged on it, so it must
    // exist before hot data arrives.
    private lateinit var adapter: MultiLayoutRecyclerAdapter<HotData>
    // The adapter holds this same list, so it is changed in place and never replaced.
    private var hotDataList = ArrayList<HotData>()// 通过接口得到的热门推荐
    // Newest first, and mirrors the JSON stored under TagFlowLayout's simple class name.
    private var historyList = ArrayList<String>()// 点击过的搜索历史
    // Read from the "data" extra; it may be null, which TextUtils.isEmpty treats as empty.
    private var keyword: String? = ""
    // From the "type" extra; when true it blocks the one-time auto search in onWindowFocusChanged.
    private var typeFlag:Boolean = false //是否是从点击控件

    // Created on first access, which getViewModel triggers.
    private val searchViewModel by lazy {
        createViewModel(this, clazz = TourSearchViewModel::class.java)
    }

    //首次是否触发自动搜索
    private var autoSearchPending = true

    override fun getContentLayoutId(): Int = R.layout.tra_activity_tourch

    override fun getViewModel(): TourSearchViewModel? {
        return searchViewModel
    }

    override fun initView() {
        super.initView()
        showBlackStatusBar()
        //设置marginTop
        val params1 = header_ll.layoutParams as ViewGroup.MarginLayoutParams
        // Pushes the header below the status bar by exactly the status bar height.
        params1.topMargin = ScreenUtil.getStatusBarHeight(this@TourSearchActivity)
        header_ll.setLayoutParams(params1)
        keyword = intent.getStringExtra("data")
        typeFlag = intent.getBooleanExtra("type",false)
        if (!TextUtils.isEmpty(keyword))
            et_search_lx.setHint(keyword)
        //全项点击搜索结果
        iv_search.setOnClickListener {
            // An empty box falls back to keyword, so a search with only the hint showing searches
            // the hint text.
            if (et_search_lx.text.toString().trim().isEmpty()){
                et_search_lx.setText(keyword)
            }
            if (et_search_lx.text.toString().trim().isEmpty()){
                //空的不处理
            }else{
                // This path only inserts a new term at the front; an existing term keeps its place
                // and the list is not trimmed to 10 as the keyboard path does.
                if (!historyList.contains(et_search_lx.text.toString().trim())){
                    historyList.add(0,et_search_lx.text.toString().trim())
                    CacheManager.getInstance().put(TagFlowLayout::class.java.simpleName, Gson().toJson(historyList))
                }
                //刷新历史记录UI
                refreshHistoryView()
                //跳转搜索
                launchResult(et_search_lx.text.toString())
            }

        }
        //点击软键盘搜索
        et_search_lx.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            //实现OnEditorActionListener接口并重写其onEditorAction()方法
            override fun onEditorAction(textView: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
                //判断动作是否为搜索的动作
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (et_search_lx.text.toString().trim().isEmpty()){
                        et_search_lx.setText(keyword)
                    }
                    // The box was just filled from keyword if empty, so the trimmed text is
                    // re-read here.
                    val query: String = et_search_lx.text.toString().trim()
                    if (TextUtils.isEmpty(query)) {
                        //不做处理
                    } else {
                        // Removing first moves a repeated term to the front, e.g. [a, b, c] with
                        // query "b" becomes [b, a, c].
                        if (historyList.contains(query)) {
                            historyList.remove(query)
                        }
                        historyList.add(0,query)
                        // Keeps at most 10 terms, e.g. 11 entries drop the oldest one at the end.
                        val sizeLimit = 10

                        // Removes entries from the end until the list is back within the limit.
                        while (historyList.size > sizeLimit) {
                            historyList.removeAt(historyList.size - 1)
                        }
                        CacheManager.getInstance().put(TagFlowLayout::class.java.simpleName, Gson().toJson(historyList))
                        //刷新历史记录UI
                        refreshHistoryView()
                        launchResult(et_search_lx.text.toString())
                    }
                    // Returning true consumes the search key; any other editor action is left to
                    // the default handling.
                    return true
                }
                return false
            }
        })

        //刷新旅行热搜数据
        getViewModel()?.loadHotSearch()

        // The hot list is laid out in a single horizontal row.
        val mLinearLayoutManager = LinearLayoutManager(this)
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
        tra_rs_rl.setLayoutManager(mLinearLayoutManager)
        adapter = object : MultiLayoutRecyclerAdapter<HotData>(R.layout.tra_item_rs, this, hotDataList) {
            override fun onBindItemView(holder: MultiLayoutViewHolder?, data: HotData?, position: Int) {
                // Each item shows the destination name and loads file_url into the rounded image.
                holder!!.setText2(R.id.tv_rs, data?.destination_name)
                (holder.getView(R.id.iv_rs) as RoundImageView).setType(RoundImageView.TYPE_ROUND_RECT)
                Glide.with(this@TourSearchActivity)
                    .load(data?.file_url)
                    .into(  holder.getView(R.id.iv_rs) as ImageView)
            }
        }
        tra_rs_rl.adapter = adapter

        adapter.setOnItemClickListener(object : MultiLayoutRecyclerAdapter.OnItemClickListener2<HotData> {
            override fun onItemClick(data: HotData?, position: Int) {
                // A hot destination is added to the front of history only if not already present,
                // then searched.
                if (!historyList.contains(data?.destination_name.toString())){
                    historyList.add(0,data?.destination_name.toString())
                    CacheManager.getInstance().put(TagFlowLayout::class.java.simpleName, Gson().toJson(historyList))
                }
                //刷新历史记录UI
                refreshHistoryView()
                //跳转搜索
                launchResult(data?.destination_name.toString())
            }

        })

        //点击了垃圾桶图标清空记录
        tra_del_iv.setOnClickListener {
            // The clear handler is passed as the OnCancelListener, and null is passed as the
            // confirm listener.
            com.lxj.xpopup.XPopup.Builder(this@TourSearchActivity)
                .asConfirm("", "确认清空搜索记录吗","是","否", null,
                    object : com.lxj.xpopup.interfaces.OnCancelListener {
                        override fun onCancel() {
                            // Saving the emptied list as JSON keeps the cache in step, so the next
                            // onResume does not bring the old terms back.
                            historyList.clear()
                            CacheManager.getInstance().put(TagFlowLayout::class.java.simpleName, Gson().toJson(historyList))
                            refreshHistoryView()
                            showToast("清空完成",1)
                        }
                    },false,R.layout._xpopup_center_impl_confirm)
                .apply {
                    // Button and content colors are set on the built popup before show().
                    getConfirmTextView().setTextColor(
                        ContextCompat.getColor(this@TourSearchActivity,
                            R.color.tra_color_006aef))
                    getContentTextView().setTextColor(
                        ContextCompat.getColor(this@TourSearchActivity,
                            R.color.tra_color_2e3033))
                    getCancelTextView().setTextColor(
                        ContextCompat.getColor(this@TourSearchActivity,
                            R.color.tra_color_a8b1ba))
                    show()
                }

        }

    }

    //刷新旅行热搜数据
    override fun listenerViewModel() {
        // A null result is ignored; otherwise the list contents are replaced and the whole strip
        // is redrawn.
        getViewModel()?.hotSearch?.observe(this@TourSearchActivity){ list->
            if (list == null)return@observe
            hotDataList.clear()
            hotDataList.addAll(list.data)
            adapter.notifyDataSetChanged()
        }
    }
    //数据载入
    override fun onResume() {
        super.onResume()
        // Cleared before reloading so that resuming repeatedly does not duplicate entries.
        historyList.clear()
        val history_string: String? = CacheManager.getInstance().getString(TagFlowLayout::class.java.simpleName)
        // A missing or empty cache string leaves the history empty and hides its section.
        if (!TextUtils.isEmpty(history_string)) {
            val classType = object : TypeToken<List<String>>() {}.type
            historyList.addAll(Gson().fromJson(history_string, classType))
        }
        refreshHistoryView()
    }

    override fun onStop() {
        super.onStop()
        // Stops the loading animation that launchResult started when leaving for the result
        // screen.
        pro_lottie.cancelAnimation()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Runs at most once, when the window first gains focus with a non-empty keyword and
            // typeFlag false; performClick reuses the button handler, which copies keyword into
            // the empty box.
            if (!TextUtils.isEmpty(keyword) && autoSearchPending && !typeFlag) {
                autoSearchPending = false
                iv_search.performClick()
            }
        }
    }

    /**
     * 刷新搜索历史页面
     */
    private fun refreshHistoryView() {
        // The history title and tags are hidden together when there are no terms.
        if (historyList.size == 0) {
            search_list.visibility = View.GONE
            tra_flow_layout.visibility = View.GONE
        } else {
            search_list.visibility = View.VISIBLE
            tra_flow_layout.visibility = View.VISIBLE
        }
        // A new adapter is built on every refresh, so the tags always reflect the current
        // historyList.
        tra_flow_layout!!.adapter = object : TagAdapter<String>(historyList) {
            override fun getView(flowLayout: FlowLayout?, position: Int, s: String?): View {
                val t = LayoutInflater.from(this@TourSearchActivity).inflate(
                    R.layout.tra_item_flow, flowLayout, false) as TextView
                t.text = s
                return t
            }
        }
        tra_flow_layout.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            /**
             * 点击的回调
             * @param position 点击位置
             * @param flowLayout 当前流式布局
             * @return 是否拦截这次点击
             */

            override fun onTagClick(view: View, position: Int, flowLayout: FlowLayout?): Boolean {
                // A tag opens results for its term without moving it in history; true marks the
                // click as handled.
                launchResult(historyList[position])
                return true
            }
        })
    }

    /**
     * 跳转到搜索结果页面
     */
    private fun launchResult(keyWord: String) {
        // Started here and cancelled in onStop.
        pro_lottie.playAnimation()
        val intent = Intent(this, TourSearchResultActivity::class.java)
        // The keyword is passed under this activity's simple class name, so the result screen must
        // read that same key.
        intent.putExtra(TourSearchActivity::class.java.simpleName,keyWord)
        startActivity(intent)
    }
}
