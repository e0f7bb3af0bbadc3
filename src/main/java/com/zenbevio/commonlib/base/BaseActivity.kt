/*
 * Base activity that turns a BaseViewModel's LiveData events into screen actions: loading views, a
 * progress dialog, toasts, pull-to-refresh completion, starting other activities and finishing.
 * onCreate runs a fixed sequence. It sets the layout, restores saved state, attaches the view
 * model to the lifecycle and hands it the launch intent, styles the status bar, then calls
 * initView and initListener, which registers all observers with this activity as owner. The
 * property viewModel is read anew on every access, so each listener sees whatever getViewModel
 * returns. On destroy it detaches from EventBus and the lifecycle, and may open the login screen
 * when no main or authorize activity is left in ActivityStack.
 */
package com.zenbevio.commonlib.base

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.navigation.Navigator
import app.util.ActivityStack as AppManager
import app.util.AppUtils
import app.util.CacheManager
import app.util.hideKeyboard
import app.util.ScreenUtil
import app.util.ToastUtils
import app.dialog.LoadingDialog
import com.bumptech.glide.Glide
import com.zenbevio.commonlib.R
import com.zenbevio.commonlib.views.LoadingTip
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import org.greenrobot.eventbus.EventBus

abstract class BaseActivity<VM : BaseViewModel> : RxAppCompatActivity() {

    /**
     * Created on the first true progress event and reused afterwards, so at most one dialog exists
     * per activity.
     */
    private var loadingDialog: LoadingDialog? = null

    val tag: String = javaClass.simpleName

    /**
     * Inflated before anything else, so the id lookups in initView and in the observers resolve
     * against this layout.
     */
    abstract fun getContentLayoutId(): Int

    /**
     * Subclasses give their view model either as `override val viewModel` or as
     * `override fun getViewModel()`; the base reads it through this property.
     */
    @Suppress("INAPPLICABLE_JVM_NAME", "UNCHECKED_CAST")
    open val viewModel: VM? @JvmName("viewModelOf") get() = getViewModel() as VM?

    open fun getViewModel(): Any? = null

    /**
     * Called first in initListener, so a subclass's own observers are registered before the base
     * ones.
     */
    abstract fun listenerViewModel()

    /**
     * Used only when the layout has no view with id load_tip.
     */
    open fun getLoadTipView(): LoadingTip? {
        return null
    }

    /**
     * Runs after the layout is set but before the view model is attached; the bundle is null on a
     * fresh start.
     */
    open fun initSaveInstanceState(savedInstanceState: Bundle?) {

    }

    /**
     * When false, onCreate leaves the status bar exactly as the theme set it.
     */
    open fun useCommonStatus(): Boolean {
        //使用公用布局  设置不同状态栏模式
        return true
    }

    /**
     * Returning false exempts this screen from the login redirect performed in onDestroy.
     */
    open fun isCheckMainActivity(): Boolean = true

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentLayoutId())
        initSaveInstanceState(savedInstanceState)

        /**
         * ViewModel跟Activity绑定，和Activity的生命周期绑定
         * */
        viewModel?.let {
            // The view model must be a lifecycle observer; it is removed again in onDestroy.
            lifecycle.addObserver(it)
            it.receiveIntent(intent)
        }

        if (useCommonStatus()) {
            processStatusBar()
        }

        initView()
        initListener()
    }

    @CallSuper
    open fun initView() {
        // The keyboard is hidden before going back, using the window token of the decor view.
        findViewById<View>(R.id.iv_back)?.setOnClickListener {
            hideKeyboard(window.decorView.windowToken)
            onBackPressed()
        }

        initSwipeRefresh(findViewById(R.id.view_refresh))
    }

    /**
     * Safe to call with null, so layouts without view_refresh need no check.
     */
    fun initSwipeRefresh(refresh: SwipeRefreshLayout?) {
        refresh?.setColorSchemeResources(R.color.red, R.color.colorFF6F1E, R.color.color62C2F2, R.color.colorFF5833)
    }

    fun showWhiteStatusBar() {
        //白色状态栏
        processStatusBar()
    }

    /**
     * On M and above, the light-status-bar flag makes the status bar icons dark over the
     * transparent bar. Below M, the style check decides between a transparent bar and a fixed tint
     * color.
     */
    fun showBlackStatusBar() {
        // 浅色模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ScreenUtil.transparentStatusBar(this)
            // 设置状态栏字体颜色为深色，比如黑色
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        } else {
            if (ScreenUtil.getStatusBarStyle(this, true) != 0) {
                ScreenUtil.transparentStatusBar(this)
            } else {
                ScreenUtil.setStatusBarColor(this, Color.parseColor("#26030303"), 0)
            }
        }
    }

    /**
     * Because systemUiVisibility is assigned rather than combined, this also clears the light flag
     * set by showBlackStatusBar, which is how showWhiteStatusBar reverts it. Below M, the style
     * check works the other way round from showBlackStatusBar: zero means tint and non-zero means
     * transparent.
     */
    private fun processStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ScreenUtil.transparentStatusBar(this)
            // 内容布局延伸到状态栏下方
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            if (ScreenUtil.getStatusBarStyle(this, false) == 0) {
                ScreenUtil.setStatusBarColor(this, Color.parseColor("#26030303"), 0)
            } else {
                ScreenUtil.transparentStatusBar(this)
            }
        }
    }

    /**
     * Subclasses that override this must call super, or none of the base observers are registered.
     */
    @CallSuper
    open fun initListener() {
        listenerViewModel()

        listenerLoadingView()
        listenerLoadingProgress()

        listenerRefresh()

        listenerShowToast()

        listenerStartActivity()
        listenerStartActivityForResult()

        listenerFinishActivity()
    }

    private fun listenerLoadingView() {
        viewModel?.isShowLoadingView?.observe(this, Observer {
            // A load_tip view in the layout takes priority; getLoadTipView is asked only when the
            // lookup finds nothing.
            val loadTipView = findViewById<LoadingTip>(R.id.load_tip)
            loadTipView?.setLoading(it)
                    ?: getLoadTipView()?.setLoading(it)
        })
    }

    private fun listenerLoadingProgress() {
        viewModel?.isShowLoadingProgress?.observe(this, Observer {
            if (it) {
                // The isShowing checks make repeated true or false events idempotent, so the
                // dialog is never shown twice or dismissed when hidden.
                if (loadingDialog == null) {
                    loadingDialog = LoadingDialog(this@BaseActivity)
                }

                loadingDialog?.run {
                    if (!isShowing) {
                        show()
                    }
                }

            } else {
                loadingDialog?.run {
                    if (isShowing) {
                        dismiss()
                    }
                }
            }
        })
    }

    private fun listenerRefresh() {
        viewModel?.refreshComplete?.observe(this, Observer { isRefreshing ->
            if (!isRefreshing) {
                // Only false is acted on. Any layout whose view model emits refreshComplete must
                // contain view_refresh, because this lookup is not null-checked.
                findViewById<SwipeRefreshLayout>(R.id.view_refresh)!!.isRefreshing = false
            }
        })
    }

    private fun listenerShowToast() {
        viewModel?.showToast?.observe(this, Observer {
            it?.run {
                splitToast(it, 0)
            }
        })

        viewModel?.showErrorToast?.observe(this, Observer {
            it?.run {
                splitToast(it, 2)
            }
        })

        viewModel?.showSuccessToast?.observe(this, Observer {
            it?.run {
                splitToast(it, 1)
            }
        })
    }

    /**
     * An Int is treated as a string resource id and a String is shown as is; any other type is
     * silently dropped. The type codes used by the callers are 0 for plain, 1 for success and 2
     * for error.
     */
    private fun splitToast(msg: Any, type: Int) {
        when (msg) {
            is Int -> {
                showToast(msg, type)
            }
            is String -> {
                showToast(msg, type)
            }
        }
    }


    private fun listenerFinishActivity() {
        viewModel?.finishActivity?.observe(this, Observer { isFinish ->
            if (isFinish) {
                finish()
            }
        })

        viewModel?.finishActivityResult?.observe(this, Observer {
            // The pair holds the result code first and the data intent second; the result is set
            // before finish so the caller receives it.
            if (null != it) {
                setResult(it.first, it.second)
                finish()
            }
        })
    }

    private fun listenerStartActivity() {
        // Only intents with an explicit component or the VIEW action are started; any other
        // implicit intent is ignored.
        viewModel?.startActivity?.observe(this, Observer { intent ->
            if (null != intent.component || intent.action == Intent.ACTION_VIEW) {
                startActivity(intent)
            }
        })
    }

    private fun listenerStartActivityForResult() {
        // The pair holds the request code first and the intent second; intents without a component
        // are ignored.
        viewModel?.startActivityForResult?.observe(this, Observer { result ->
            if (null != result.second.component) {
                startActivityForResult(result.second, result.first)
            }
        })
    }

    public override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        viewModel?.run {
            lifecycle.removeObserver(this)
        }

        // Glide is paused only when the activity is destroyed without finishing, and any exception
        // from these calls is swallowed.
        if (!isFinishing) {
            try {
                Glide.with(this).pauseRequests()
                Glide.with(this).onDestroy()
            } catch (e: Exception) {

            }
        }

        // The flag defaults to true, so the redirect below can only happen after the agreement
        // flag was stored as false.
        val isPrivate = CacheManager.getCache().getBoolean("agreement_dialog", true)

        // 协议弹窗已处理且主界面与授权界面都不存在时，打开登录页
        if (isCheckMainActivity() && !isPrivate) {
            // Both screens must be absent from the activity stack; if either one is still tracked,
            // no login is opened.
            if (AppManager.getInstance().mainActivity == null && AppManager.getInstance().authorizeActivity == null) {
                Navigator.openLogin(this)
            }
        }
    }

    fun getToString(v: TextView): String {
        return v.text.toString().trim()
    }

    fun showToast(@StringRes resId: Int) {
        // Resource id 0 is skipped, so callers can pass 0 to mean no message.
        if (resId == 0) return

        showToast(resources.getString(resId), 0)
    }

    fun showToast(@StringRes resId: Int, type: Int) {
        if (resId == 0) return

        showToast(resources.getString(resId), type)
    }

    fun showToast(msg: String, type: Int = 0) {
        // Blank or whitespace-only messages produce no toast.
        if (msg.isBlank()) return
        ToastUtils.show(msg, type)
    }

    fun <T : ViewModel> createViewModel(
            owner: ViewModelStoreOwner,
            factory: ViewModelProvider.Factory? = ViewModelProvider.AndroidViewModelFactory.getInstance(AppUtils.getApp()),
            clazz: Class<T>
    ): T {
        // Passing null as factory falls back to the same application-scoped
        // AndroidViewModelFactory as the default.
        return ViewModelProvider(owner, factory ?: ViewModelProvider.AndroidViewModelFactory.getInstance(AppUtils.getApp())).get(clazz)
    }

    /**
     * Same as the overload above, with the class before the factory so callers can omit the
     * factory by position.
     */
    fun <T : ViewModel> createViewModel(
            owner: ViewModelStoreOwner,
            modelClass: Class<T>,
            factory: ViewModelProvider.Factory = ViewModelProvider.AndroidViewModelFactory.getInstance(AppUtils.getApp())
    ): T = createViewModel(owner, factory, modelClass)


    fun getDimensionPixelSize(@DimenRes resId: Int): Int = resources.getDimensionPixelSize(resId)

    /**
     * 关闭正在显示的dialog
     */
    fun destroyDialog(dialog: Dialog?) {
        // Dismisses only a dialog that is currently showing; null or hidden dialogs are left
        // alone.
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }
}
