/*
 * Lets the user enter an invite code to bind a referrer, and shows the referrer already bound, if
 * any. A boolean cached under nullRecommenderKey decides which of two layouts is visible. initView
 * draws from the cached value, onStart asks the view model to load the referrer, and the referrer
 * observer rewrites the flag and redraws. Clicking the apply button sends the trimmed code to the
 * view model for lookup and confirmation.
 */
package com.zenbevio.usercenter.activity.login.ui

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.util.CacheManager
import app.util.getInputText
import app.util.setOnSingleClickListener
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.activity.login.viewmodel.ReferrerViewModel
import com.bumptech.glide.Glide

/**
 * 校验推荐人界面
 */
class ReferrerActivity : BaseActivity<ReferrerViewModel>(), View.OnClickListener {
    
    /**
     * Cache key for the flag that refreshRecommenderView reads; the observer stores true only when
     * a referrer with a non-empty open_id arrives.
     */
    private val nullRecommenderKey = "isNullRecommender"
    
    override val viewModel: ReferrerViewModel by lazy {
        createViewModel(this, ReferrerViewModel::class.java)
    }
    
    override fun getContentLayoutId(): Int {
        return R.layout.user_activity_recommender
    }
    
    override fun initView() {
        super.initView()
        showBlackStatusBar()
        
        // Drawn from the cached flag before any load finishes, so the first frame shows whatever
        // the cache held from earlier.
        refreshRecommenderView()
        
        findViewById<Button>(R.id.btn_real_apply).setOnSingleClickListener(this)
        
        val eChatParent: EditText = findViewById(R.id.ev_invite_code)
        // Tints the divider under the code field blue while the field has focus and light gray
        // otherwise.
        eChatParent.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                findViewById<View>(R.id.v_line).setBackgroundColor(
                    ContextCompat.getColor(
                        this@ReferrerActivity,
                        R.color.color_divider_blue
                    )
                )
            } else {
                findViewById<View>(R.id.v_line).setBackgroundColor(
                    ContextCompat.getColor(
                        this@ReferrerActivity,
                        R.color.color_tag_light_gray
                    )
                )
            }
        }
    }
    
    override fun listenerViewModel() {
        viewModel.referrer.observe(this, {
            // Reset first, so a null referrer or one with an empty open_id leaves the flag false
            // and shows the empty layout.
            CacheManager.getInstance().putBoolean(nullRecommenderKey, false)
            it?.let {
                val openId = it.open_id
                if (!TextUtils.isEmpty(openId)) {
                    findViewById<TextView>(R.id.tv_referrer_name).text = it.name
                    Glide.with(this).load(it.avatar).into(findViewById<ImageView>(R.id.iv_referrer_pic))
                    // 取到推荐人，表示有上级推荐人
                    CacheManager.getInstance().putBoolean(nullRecommenderKey, true)
                }
            }
            
            refreshRecommenderView()
        })
    }
    
    override fun onClick(v: View?) {
        val etInput = findViewById<EditText>(R.id.ev_invite_code)
        val inputCode = etInput.getInputText().trim()
        // Only blank input is rejected here; the code's length is not checked in this method.
        if (inputCode.isNotBlank()) {
            viewModel.queryReferrerAndConfirm(inputCode, this@ReferrerActivity)
        } else {
            showToast("请输入6位验证码", 0)
        }
    }
    
    private fun refreshRecommenderView() {
        if (CacheManager.getInstance().getBoolean(nullRecommenderKey, false)) {
            findViewById<LinearLayout>(R.id.referrerNullLayout).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.ll_my_recommender).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.referrerNullLayout).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.ll_my_recommender).visibility = View.GONE
        }
    }
    
    override fun onStart() {
        super.onStart()
        // Runs on every start, not only the first, so the shown referrer is fetched again each
        // time the screen becomes visible.
        viewModel.loadReferrerInfo()
    }
}
