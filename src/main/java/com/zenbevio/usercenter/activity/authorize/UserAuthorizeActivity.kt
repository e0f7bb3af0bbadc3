/*
 * Runs the screen where the user agrees or refuses to let another app sign in through this
 * platform. On start it asks the view model to load the caller's info. The authInfo observer fills
 * in the avatar, name, account and consent texts, and keeps app_name for later. Both buttons go
 * through the view model, and both results arrive on agreeCode, which returnToCaller forwards to
 * the caller's package. Leaving by back or onStop clears the auth data held in Common.
 */
package com.zenbevio.usercenter.activity.authorize

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import app.image.transform.DimenBitmapTransform
import app.navigation.Navigator
import app.util.ActivityStack
import app.util.GlideHelper
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.usercenter.R

/**
 * 用户授权
 */
@Route(path = "/user/auth")
class UserAuthorizeActivity : BaseActivity<UserAuthorizeModel>(){

    /**
     * Built lazily on first access; the property is nullable, so every use below goes through ?.
     */
    override val viewModel: UserAuthorizeModel? by lazy {
        createViewModel(this, clazz = UserAuthorizeModel::class.java)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.user_authorize
    }

    override fun initView() {
        super.initView()
        showBlackStatusBar()
        // Starts the fetch that fills authInfo and the temporary code that both buttons later
        // send.
        viewModel?.loadUniInfo()
    }



    override fun initListener() {
        super.initListener()

        findViewById<TextView>(R.id.auth_agree_btn).setOnClickListener {
            viewModel?.agreeAuth()
        }

        findViewById<TextView>(R.id.auth_refuse_btn).setOnClickListener {
            viewModel?.refuseAuth()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun listenerViewModel() {
        viewModel?.authInfo?.observe(this, Observer {
            it?.let {
                // The avatar is loaded only when the response has one; the text fields are set
                // either way.
                if (it.avatar != null) {
                    val url = it.avatar!!
                    viewModel?.let { authorizeModel ->
                        GlideHelper.withContext(authorizeModel.context)
                            .asBitmap()
                            .transform(DimenBitmapTransform(authorizeModel.context, R.dimen.px_60))
                            .load(url)
                            .into(findViewById<ImageView>(R.id.auth_avatar))
                    }
                }
                // Cached so returnToCaller can name the app in its not-installed toast.
                appName = it.app_name
                findViewById<TextView>(R.id.auth_name).text = it.name
                findViewById<TextView>(R.id.auth_phone).text = it.account
                findViewById<TextView>(R.id.auth_text1).text = "同意使用示例平台快捷登录${it.app_name}"
                findViewById<TextView>(R.id.auth_text2).text = "${it.app_name}将获取你的登录状态"
            }
        })

        // Carries either the code returned by agreeing or "0" after refusing, so both choices end
        // in returnToCaller.
        viewModel?.agreeCode?.observe(this, Observer {
            returnToCaller(it)
        })
    }

    private fun returnToCaller(back_uni: String) {
        if (isAppInstalled()) {
            val uri = "exampleapp://back_uni=$back_uni"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).apply {
                putExtra("back_uni", back_uni)
                setPackage(viewModel?.uniPackageName)
            }
            startActivity(intent)
            // Auth data is cleared only after the caller was launched.
            Common.getInstance().removeAuthData()
        } else {
            showToast("请先安装" + appName + "App")
        }


        // Runs whether or not the caller was installed; the screen closes only when mainActivity
        // is present.
        val activityStack = ActivityStack.getInstance()
        if (activityStack.mainActivity != null) {
            finish()
        }
    }

    private fun isAppInstalled(): Boolean {
        // A null or empty package name counts as not installed.
        if (viewModel?.uniPackageName.isNullOrEmpty()) {
            return false
        }

        // getPackageInfo throws when the package is absent, which is caught and reported as false.
        return try {
            viewModel?.context?.packageManager?.getPackageInfo(viewModel?.uniPackageName!!, 0)
            true
        } catch (e: Exception) {
            false
        }
    }

    private var appName : String?= null

    override fun onBackPressed() {
        super.onBackPressed()
        exitAuthorize()
    }

    /**
     * Any stop, including going to the background, drops the auth data and closes the screen.
     */
    override fun onStop() {
        super.onStop()
        Common.getInstance().removeAuthData()
        finish()
    }

    private fun exitAuthorize() {
        Common.getInstance().removeAuthData()
        val activityStack = ActivityStack.getInstance()
        // With mainActivity present, opens the user-auth route and finishes; otherwise calls
        // onRestart directly.
        if (activityStack.mainActivity != null) {
            Navigator.openUserAuth(this)
            finish()
        } else {
            onRestart()
        }
    }
}
