/*
 * Lets the user search topics and return the chosen one to the calling screen. After each edit,
 * the search field sends its full text to viewModel.search. Results appear through
 * SearchTopicAdapter, which is also handed to the load-more base class through getAdapter. Tapping
 * a result returns RESULT_OK with the topic's id and name and closes the screen. initListener uses
 * searchAdapter, which only initView assigns, so initView has to run first.
 */
package com.zenbevio.video.activity.common.ui

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.util.ScreenUtil
import app.util.setOnSingleClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zenbevio.commonlib.base.BaseLoadMoreActivity
import com.zenbevio.commonlib.utils.decoration.CommonItemDecoration
import com.zenbevio.video.R
import com.zenbevio.video.activity.common.adapter.SearchTopicAdapter
import com.zenbevio.video.activity.common.viewmodel.SearchTopicViewModel

/**
 *  描述： 搜索话题
 *
 */
class SearchTopicActivity : BaseLoadMoreActivity<SearchTopicViewModel>(), View.OnClickListener {
    override val viewModel by lazy { createViewModel(this, clazz = SearchTopicViewModel::class.java) }

    /**
     * Created in initView; the base class, the item click handler and the result extras all read
     * from this one instance.
     */
    private lateinit var searchAdapter: SearchTopicAdapter

    override fun initView() {
        super.initView()
        showBlackStatusBar()
        findViewById<RecyclerView>(R.id.recycler_search_topic).apply {
            layoutManager = LinearLayoutManager(this@SearchTopicActivity)

            // Content changes do not resize the list itself, so RecyclerView can skip a full
            // relayout when items change.
            setHasFixedSize(true)

            searchAdapter = SearchTopicAdapter()
            val spacePx = getDimensionPixelSize(R.dimen.px_32)
            // The same 32px spacing goes into two of the six decoration slots and the others stay
            // 0.
            val divider = CommonItemDecoration(0, 0, spacePx, 0, spacePx, 0)
            addItemDecoration(divider)
            adapter = searchAdapter
        }
    }


    /**
     * Returning null provides no swipe-to-refresh layout to the base class.
     */
    override fun getRefreshLayout(): SwipeRefreshLayout? {
        return null
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        return searchAdapter
    }

    override fun initListener() {
        super.initListener()
        findViewById<LinearLayout>(R.id.ll_top_container).apply {
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // 这个方法只能执行一次，所以在该方法结束时移除监听，防止重复调用
                    findViewById<LinearLayout>(R.id.ll_top_container).viewTreeObserver.removeOnGlobalLayoutListener(this)

                    findViewById<LinearLayout>(R.id.ll_top_container).apply {
                        // Top padding is set to the current bottom padding plus the status bar
                        // height, so the header content sits below the status bar shown by
                        // showBlackStatusBar.
                        setPadding(paddingLeft, paddingBottom + ScreenUtil.getStatusBarHeight(), paddingRight, paddingBottom)
                    }
                }
            })
        }

        findViewById<EditText>(R.id.tv_search_topic).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(editable: Editable?) {
                // A null Editable is skipped, but clearing the field still sends an empty string
                // to search.
                if(editable != null){
                    viewModel.search(editable.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        searchAdapter.setOnItemClickListener { adapter, view, position ->
            setResult(Activity.RESULT_OK, Intent().apply {
                // The caller reads the chosen topic from the extras "id" and "name", taken from
                // the tapped row of the adapter's current data.
                putExtra("id",searchAdapter.data[position].topic_id)
                putExtra("name",searchAdapter.data[position].topic_name)
            })
            finish()
        }

        findViewById<ImageView>(R.id.iv_back).setOnSingleClickListener(this)
        findViewById<TextView>(R.id.tv_cancel).setOnSingleClickListener(this)
    }


    override fun getContentLayoutId(): Int {
        return R.layout.vo_activity_search_topic
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super finishes the activity: no enter animation, and a fade for the exiting
        // page.
        overridePendingTransition(0,R.anim.anim_page_alpha_exit)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            // Back and cancel both close the screen with the same fade exit as the system back
            // key.
            R.id.iv_back,R.id.tv_cancel->{
                finish()
                overridePendingTransition(0,R.anim.anim_page_alpha_exit)
            }
        }
    }
}
