/*
 * Runs a settings screen: a list of rows that open other screens or web pages, a real-name status
 * label, a logout button with an option to drop the cached device code, and a language picker.
 * initListener wires every row to onClick and registers for EventBus events, while initView and
 * onStart reapply login-dependent visibility through updateViewsByLogin. onStart asks the view
 * model for bank info when logged in; the bankInfo observer paints the status label, and
 * checkRealNameStatus reads the same LiveData value when a row is tapped. A logout goes through
 * the view model, and its result re-runs initView.
 */
package com.zenbevio.usercenter.activity.login.ui

import android.content.Intent
import android.graphics.Paint
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import app.callback.IntCallback
import app.dialog.CommonHintDialog2
import app.dialog.CommonSelectDialog
import app.navigation.Navigator
import app.routes.AppConstants
import app.util.ActivityStack
import app.util.AppUtils
import app.util.CacheManager
import app.util.LocaleHelper
import app.util.setOnSingleClickListener
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.base.WebActivity
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.bean.UserInfo
import com.zenbevio.commonlib.event.LogoutEvent
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.activity.login.viewmodel.SettingViewModel
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The screen also acts as the click listener for its rows, so onClick tells them apart by view id.
 */
class SettingActivity : BaseActivity<SettingViewModel>(), View.OnClickListener {

    //显示推荐人
    @JvmField
    var showRecommender: Boolean = false
    /**
     * Holds the last logout dialog built, so its listener can read the checkbox state after the
     * user confirms.
     */
    var logoutDialog: CommonHintDialog2<Any>? = null
    override fun getContentLayoutId(): Int {
        return R.layout.user_activity_setting
    }

    override fun initListener() {
        super.initListener()
        // Needed for loginOut to receive LogoutEvent; only the logout button uses the single-click
        // listener, and every other row uses a plain one.
        EventBus.getDefault().register(this)
        findViewById<Button>(R.id.user_bt_logout).setOnSingleClickListener(this)
        findViewById<TextView>(R.id.tv_address).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.tv_realName).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_recommender).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_helpCenter).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_contact).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.tv_about).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_agreement).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_line).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_service_center).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_account_manager).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_privacy_policy).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_feedback).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_update_pwd).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_individuation).setOnClickListener(this)
    }

    override fun initView() {
        super.initView()

        // This must run before updateViewsByLogin below, which decides recommender visibility from
        // this flag.
        showRecommender = intent.getBooleanExtra("data",false)
        findViewById<TextView>(R.id.tv_vertion_name).text = "当前版本 V${AppUtils.getVersionName(this)}"
        showBlackStatusBar()

        // Assigning flags replaces all paint flags with only the underline, which clears
        // anti-aliasing, so the next line turns it back on.
        findViewById<TextView>(R.id.tv_line).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.tv_line).paint.isAntiAlias = true

        updateViewsByLogin()
    }


    override fun listenerViewModel() {
        // When this result is true, the language picker opens.
        viewModel?.cancelAccountResult?.observe(this, Observer {
            if (it) {
                showLanguageDialog()
            }
        })
        viewModel?.logoutResult?.observe(this, Observer {
            // Re-running initView re-reads the extra and reapplies the visibility rules, so rows
            // meant only for logged-in users follow the new login state.
            initView()
        })
        viewModel?.bankInfo?.observe(this, Observer {
            // If user_info is null or the status is not "1", "2" or "3", the label keeps its
            // current text and color. Only status "2" hides tipsLayout, and nothing here shows it
            // again.
            if (it?.user_info != null) {
                when (it.user_info.status) {
                    "1" -> {
                        findViewById<TextView>(R.id.tv_examine_status_show).text = "审核中"
                        findViewById<TextView>(R.id.tv_examine_status_show)
                            .setTextColor(resources.getColor(R.color.color_text_green))
                    }
                    "2" -> {
                        findViewById<TextView>(R.id.tv_examine_status_show).text = "已实名"
                        findViewById<TextView>(R.id.tv_examine_status_show)
                            .setTextColor(resources.getColor(R.color.color006AEF))
                        findViewById<ConstraintLayout>(R.id.tipsLayout)
                            .setVisibility(View.GONE)
                    }
                    "3" -> {
                        findViewById<TextView>(R.id.tv_examine_status_show).text = "审核失败"
                        findViewById<TextView>(R.id.tv_examine_status_show)
                            .setTextColor(resources.getColor(R.color.color_business_theme1))
                    }
                }
            }
        })
    }

    /**
     * Delivered on the main thread, so any LogoutEvent posted while this screen is registered
     * closes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginOut(event: LogoutEvent) {
        finish()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.user_bt_logout -> {
                // The buttons are swapped from the usual layout: positive carries the cancel text
                // and does nothing, and negative carries confirm and starts the logout.
                logoutDialog = CommonHintDialog2.builder<Any>(this)
                    .setTitle(getString(R.string.user_config_logout_hint))
                    .setPositiveText(getString(R.string.cancel))
                    .setPositiveColor(ContextCompat.getColor(this,R.color.color_text_gray))
                    .setNegativeText(getString(R.string.confirm))
                    .setCheckBoxText(getString(R.string.user_setting_clear_login))
                    .setNegativeColor(ContextCompat.getColor(this,R.color.color_theme1))
                    .setListener(object : CommonHintDialog2.ClickListener<Any> {
                        override fun onClickPositive(any: Any?) {
                        }

                        override fun onClickNegative(any: Any?) {
                            // The checkbox ("clear login") decides whether the cached
                            // "device_code" is dropped. It is read from the held dialog because
                            // the listener gets no state of its own. The removal runs before
                            // logout, so it happens even if the logout request fails.
                            if (logoutDialog != null && logoutDialog!!.isChecked()) {
                                CacheManager.getInstance().remove("device_code")
                            }
                            viewModel!!.logout(this@SettingActivity)

                        }
                    })
                    .build()
                    .show()
            }
            // The address row and the password row go through Navigator; the other rows start
            // their activities directly.
            R.id.tv_address -> {
                Navigator.openAddress(this)
            }

            R.id.tv_realName -> {
                //查看是否实名过
                checkRealNameStatus()
            }
            R.id.tv_recommender -> {
                startActivity(Intent(this, ReferrerActivity::class.java))
            }
            R.id.tv_helpCenter -> {
                startActivity(Intent(this, HelpCenterActivity::class.java))
            }
            R.id.tv_contact -> {
                startActivity(Intent(this, CustomerServiceActivity::class.java))
            }
            R.id.tv_about -> {
                startActivity(Intent(this, AboutActivity::class.java))

            }
            R.id.tv_agreement -> {
                // The intent is built without a component, so the null check always passes and the
                // page opens in WebActivity with the URL in "web_url".
                val webIntent = Intent()
                webIntent.putExtra("web_url", AppConstants.agreementUrl())
                if (webIntent.component == null) {
                    webIntent.setClass(this, WebActivity::class.java)
                }
                startActivity(webIntent)

            }
            // This underlined row runs the same real-name check as the tv_realName row.
            R.id.tv_line -> {
                //查看是否实名过
                checkRealNameStatus()
            }
            R.id.tv_service_center -> {
                startActivity(Intent(this, ServiceCenterListActivity::class.java))

            }
            R.id.tv_account_manager -> {
                startActivity(Intent(this, AccountManageActivity::class.java))
            }
            R.id.tv_privacy_policy -> {
                //跳转隐私协议
                val webIntent = Intent()
                webIntent.putExtra("web_url", AppConstants.privacyAgreementUrl())
                if (webIntent.component == null) {
                    webIntent.setClass(this, WebActivity::class.java)
                }
                startActivity(webIntent)
            }
            R.id.tv_feedback -> {
                startActivity(Intent(this, FeedbackActivity::class.java))
            }

            R.id.tv_update_pwd -> {
                //去修改密码
                Navigator.openUpdatePassword(this)
            }
            R.id.tv_individuation -> {
                //去推送
                startActivity(Intent(this,IndividuationPushActivity::class.java))
            }
            else -> {
            }
        }
    }

    /**
     * Reads the last cached bankInfo value and loads nothing itself, so the result depends on
     * whatever onStart last loaded. Status "1" or "2" shows a toast and stays here. Status "3", a
     * null status, or any other value opens RealNameActivity; for example, "4" passes through the
     * empty else branch and reaches the final startActivity.
     */
    private fun checkRealNameStatus() {
        var status :String? = null

        status  = viewModel?.bankInfo?.value?.user_info?.status
        if (status != null) {
            when (status) {
                "1" -> {
                    showToast(R.string.user_setting_auditing)
                    return
                }
                "2" -> {
                    showToast(R.string.user_setting_realname)
                    return
                }
                "3" -> {
                    //跳转实名页面
                    startActivity(Intent(this,RealNameActivity::class.java))
                    return
                }
                else -> {
                }
            }
        }
        startActivity(Intent(this,RealNameActivity::class.java))
    }

    /**
     * When logged out, it hides the tips, address, password and logout views. When logged in, it
     * shows them along with feedback. It does not hide feedback or help center when logged out, so
     * they keep whatever state they already had.
     */
    private fun updateViewsByLogin() {
        if (!Common.getInstance().checkIsLogin()) {
            findViewById<ConstraintLayout>(R.id.tipsLayout).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.ll_address_contianer).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.ll_change_password_container).setVisibility(View.GONE)
            findViewById<Button>(R.id.user_bt_logout).setVisibility(View.GONE)
        } else {
            findViewById<View>(R.id.line_feedback).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.tv_feedback).setVisibility(View.VISIBLE)

            findViewById<ConstraintLayout>(R.id.tipsLayout).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.ll_address_contianer).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.ll_change_password_container).setVisibility(View.VISIBLE)
            findViewById<Button>(R.id.user_bt_logout).setVisibility(View.VISIBLE)

            val userInfo: UserInfo? = Common.getInstance().getUserInfo()
            // Help center is only ever made visible here and never hidden, so once the promote
            // flag has shown it, it stays visible.
            if (userInfo != null && userInfo.is_show_promote) {
                findViewById<TextView>(R.id.tv_helpCenter).setVisibility(View.VISIBLE)
                findViewById<View>(R.id.line_helpCenter).setVisibility(View.VISIBLE)
            }
            if (showRecommender){
                findViewById<View>(R.id.tv_line_1).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_recommender).setVisibility(View.VISIBLE)

            } else {
                findViewById<View>(R.id.tv_line_1).visibility = View.GONE
                findViewById<TextView>(R.id.tv_recommender).setVisibility(View.GONE)
            }
        }
    }

    /**
     * The list entries come from the user_multi_language array, and the tapped position goes
     * straight to setLanguage as the index.
     */
    private fun showLanguageDialog() {
        val items = resources.getStringArray(R.array.user_multi_language)
        val dialog = CommonSelectDialog(this, items.toMutableList())
        dialog.setCallback(object : IntCallback {
            override fun onIndex(index: Int) {
                setLanguage(index)
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    // 0 follows the system language, 1-3 pick a fixed locale
    private fun setLanguage(index: Int) {
        // Any index outside 0 to 3 counts as unchanged, so nothing restarts. The restart happens
        // only when the LocaleHelper call returns true.
        val changed = when (index) {
            0 -> LocaleHelper.applySystemLanguage(this)
            1 -> LocaleHelper.setLocale(this, Locale.SIMPLIFIED_CHINESE)
            2 -> LocaleHelper.setLocale(this, Locale.TRADITIONAL_CHINESE)
            3 -> LocaleHelper.setLocale(this, Locale.ENGLISH)
            else -> false
        }
        if (changed) {
            restartApp()
        }
    }

    private fun restartApp() {
        // Passes this activity to ActivityStack's recreateOthers so that the other screens can
        // pick up the new locale.
        ActivityStack.getInstance().recreateOthers(this)
    }

    /**
     * Reapplying visibility on every start keeps the rows in step with login changes made on other
     * screens. Bank info is only requested when logged in, so a logged-out user's status value can
     * stay null.
     */
    override fun onStart() {
        super.onStart()
        updateViewsByLogin()
        if (Common.getInstance().checkIsLogin()) {
            viewModel?.loadBankInfo()
        }

    }

    /**
     * Created on first access through createViewModel. Observers and click handlers reach it
     * through this property, mostly with safe calls.
     */
    override val viewModel: SettingViewModel? by lazy {
        createViewModel(this, modelClass = SettingViewModel::class.java)
    }

}
