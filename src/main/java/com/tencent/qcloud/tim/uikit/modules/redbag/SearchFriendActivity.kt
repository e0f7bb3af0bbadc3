/*
 * Looks up a user by phone number. A search starts from the keyboard's search action or from the
 * search button. Both require non-blank input and show a toast otherwise. search hands the text to
 * RedbagVM.getimidbyphone. The result comes back through the searchResult LiveData observed in
 * listenerViewModel. A null result shows the empty text, and any other result fills the user row.
 * Tapping that row opens AddMoreActivity with the isGroup flag from the launching intent and the
 * current result.
 */
package com.tencent.qcloud.tim.uikit.modules.redbag

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import app.util.getInputText
import app.util.hideKeyboard
import app.util.setOnSingleClickAction
import com.bumptech.glide.Glide
import com.zenbevio.commonlib.base.BaseActivity
import com.makeramen.roundedimageview.RoundedImageView
import com.tencent.qcloud.tim.uikit.R
import com.tencent.qcloud.tim.uikit.menu.AddMoreActivity
import com.tencent.qcloud.tim.uikit.modules.redbag.viewmodel.RedbagVM

/**
 * 根据手机号查找用户
 */
class SearchFriendActivity : BaseActivity<RedbagVM>() {

    /**
     * Created lazily on first access and scoped to this activity.
     */
    override val viewModel: RedbagVM? by lazy {
        createViewModel(owner = this, modelClass = RedbagVM::class.java)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_search_friend
    }

    override fun initListener() {
        super.initListener()
        findViewById<EditText>(R.id.et_search).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // true is returned only when a search was started; a blank field or any other IME
                // action returns false, which leaves the event to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (findViewById<EditText>(R.id.et_search).text.isNotBlank()) {
                        search(findViewById<EditText>(R.id.et_search).getInputText())
                        hideKeyboard(findViewById<EditText>(R.id.et_search).windowToken)
                        return true
                    } else {
                        showToast("请输入手机号")
                    }
                }
                return false
            }
        })

        findViewById<ImageView>(R.id.iv_btn_search).setOnSingleClickAction {
            if (findViewById<EditText>(R.id.et_search).text.isNotBlank()) {
                search(findViewById<EditText>(R.id.et_search).getInputText())
                hideKeyboard(findViewById<EditText>(R.id.et_search).windowToken)
            } else {
                showToast("请输入手机号")
            }
        }

        // This row is visible only while searchResult holds a non-null value, so the extra below
        // carries the user that is currently shown.
        findViewById<LinearLayout>(R.id.ll_user).setOnSingleClickAction {
            val intent = Intent(this@SearchFriendActivity, AddMoreActivity::class.java)
            intent.putExtra("isGroup", mIsGroup)
            intent.putExtra("data",viewModel?.searchResult?.value)
            startActivity(intent)
        }
    }

    /**
     * Stays false when the launching intent has no "isGroup" extra.
     */
    var mIsGroup: Boolean = false;
    override fun initView() {
        super.initView()
        showBlackStatusBar()
        intent?.apply {
            mIsGroup = getBooleanExtra("isGroup", false)
        }
    }

    override fun listenerViewModel() {
        viewModel?.searchResult?.observe(this, Observer {
            // A null result switches to the empty text and hides the user row, so a stale user
            // cannot be tapped.
            if (it == null) {
                findViewById<TextView>(R.id.tv_empty).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_user).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_empty).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_user).visibility = View.VISIBLE
                Glide.with(this).load(it.avatar).into(findViewById<RoundedImageView>(R.id.iv_head))
                findViewById<TextView>(R.id.tv_user_name).text = it.name
            }
        })
    }

    /**
     * The network call and the update of searchResult happen in the view model; this screen only
     * reacts through the observer.
     */
    fun search(key: String) {
        viewModel?.getimidbyphone(key)
    }
}
