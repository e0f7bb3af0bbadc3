/*
 * Provides a base bottom sheet dialog fragment that inflates a subclass layout and connects an
 * optional view model's LiveData signals to screen actions: a loading tip, the refresh spinner, a
 * loading dialog, toasts, and starting or finishing activities. onCreate applies the dialog style,
 * and onCreateView inflates rootView and adds the view model as a lifecycle observer. On the first
 * onViewCreated, initView and observeViewModel run. onStart sizes and expands the sheet. onDestroy
 * dismisses the loading dialog, unregisters from EventBus and removes the lifecycle observer.
 * rootView, loadingDialog and needInit are the state these steps share.
 */
package com.zenbevio.commonlib.base

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.annotation.CallSuper
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zenbevio.commonlib.R
import com.zenbevio.commonlib.views.LoadingTip
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.dialog.LoadingDialog
import app.util.AppUtils
import app.util.ToastUtils
import org.greenrobot.eventbus.EventBus

/**
 * 基类BottomSheetDialogFragment
 * 处理了加载对话框、加载控件等部分基类方法
 */

abstract class BaseBottomSheetDialogFragment<VM : BaseViewModel> : BottomSheetDialogFragment() {
    /**
     * Assigned in onCreateView. Every observer reads it, so no observer may run before the view is
     * inflated.
     */
    lateinit var rootView: View
    /**
     * Stays true until the first onViewCreated, so initView and observer registration run once per
     * fragment instance.
     */
    private var needInit = true
    /**
     * Created on the first request to show progress and reused after that. onDestroy dismisses it.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * 获取布局id
     */
    abstract fun getLayoutId(): Int

    /**
     * 初始化View
     */
    open fun initView() {}

    /**
     * 处理监听事件
     */
    abstract fun initEvent()

    /**
     * Casts whatever getViewModel returns to VM without a check, so an override must return a VM.
     * With the default null, every observe call below is skipped.
     */
    @Suppress("INAPPLICABLE_JVM_NAME", "UNCHECKED_CAST")
    open val viewModel: VM? @JvmName("viewModelOf") get() = getViewModel() as VM?

    open fun getViewModel(): Any? = null

    /**
     * 获取统一加载占位符View
     */
    open fun getLoadingTip(): LoadingTip?{
        // Used only as a fallback when the layout has no R.id.load_tip view.
        return null;
    }

    /**
     * 显示默认白色状态栏
     */
    fun applyWhiteStatusBar() {
        // Does nothing unless the host activity is a BaseActivity.
        val hostActivity = activity
        if (hostActivity is BaseActivity<*>) {
            hostActivity.showWhiteStatusBar()
        }
    }

    /**
     * 显示默认黑色状态栏
     */
    fun applyBlackStatusBar() {
        val hostActivity = activity
        if (hostActivity is BaseActivity<*>) {
            hostActivity.showBlackStatusBar()
        }
    }

    /**
     * 关闭Dialog预留Dialog关闭方法
     */
    fun dismissDialog(dialog: Dialog?) {
        // Accepts null and dismisses only a dialog that is showing.
        if (dialog?.isShowing == true) {
            dialog.dismiss()
        }
    }

    //统一处理View事件传递
    open fun handleTouchEvent(event: MotionEvent?) {}

    /**
     * 关闭PopupWindow预留关闭方法
     */
    fun dismissPopup(window: PopupWindow?) {
        if (window?.isShowing == true) {
            window.dismiss()
        }

    }

    /**
     * 创建ViewModel
     */
    fun <T : ViewModel> createViewModel(
        owner: ViewModelStoreOwner,
        factory: ViewModelProvider.Factory = ViewModelProvider.AndroidViewModelFactory.getInstance(
            AppUtils.getApp()
        ),
        clazz: Class<T>
    ): T {
        // Returns the instance already stored for this owner and class, or creates one through the
        // factory.
        return ViewModelProvider(owner, factory).get(clazz)
    }

    /**
     * 订阅事件
     */
    @CallSuper
    open fun observeViewModel() {
        // initEvent runs before any observer is attached.
        initEvent()
        observeLoadingView()
        observeRefresh()
        observeLoadingProgress()
        observeToasts()
        observeStartActivity()
        observeStartActivityForResult()
        observeFinishActivity()
    }

    /**************************** 订阅事件 ****************************/

    /**
     * 订阅加载中视图
     */
    private fun observeLoadingView() {
        // Looks for a tip with R.id.load_tip in rootView first, and only then asks getLoadingTip.
        viewModel?.isShowLoadingView?.observe(this, Observer { loadStatus ->
            var loadingTip: LoadingTip? = rootView.findViewById(R.id.load_tip)
            if (loadingTip != null) {
                loadingTip.setLoading(loadStatus)
            } else {
                loadingTip = getLoadingTip()
                loadingTip?.setLoading(loadStatus)
            }
        })
    }

    /**
     * 订阅刷新
     */
    private fun observeRefresh() {
        viewModel?.refreshComplete?.observe(this, Observer {
            // Only false stops the spinner, and true is ignored. The layout must contain
            // R.id.view_refresh when this value is posted.
            if (!it) {
                val smartRefreshLayout: SwipeRefreshLayout = rootView.findViewById<SwipeRefreshLayout>(R.id.view_refresh)!!
                smartRefreshLayout.isRefreshing = false
            }
        })
    }

    /**
     * 订阅加载中对话框
     */
    private fun observeLoadingProgress() {
        viewModel?.isShowLoadingProgress?.observe(this, Observer { isShowProgress ->
            if (isShowProgress) {
                // Needs the fragment to be attached, because context is forced non-null here.
                if (loadingDialog == null) {
                    loadingDialog = LoadingDialog(context!!)
                }

                // Shows the dialog only if it is not already visible and the host activity exists
                // and is not finishing.
                if (!loadingDialog!!.isShowing && activity != null && !activity!!.isFinishing) {
                    loadingDialog!!.show()
                }
            } else {
                if (loadingDialog != null && loadingDialog?.isShowing == true) {
                    loadingDialog?.dismiss()
                }
            }
        })
    }

    /**
     * 订阅弹Toast
     */
    private fun observeToasts() {
        // The type passed on is 0 for plain toasts, 2 for error toasts and 1 for success toasts.
        viewModel?.showToast?.observe(this, Observer { any ->
            any?.let {
                showMessageOrRes(it, 0)
            }
        })

        viewModel?.showErrorToast?.observe(this, Observer { any ->
            any?.let {
                showMessageOrRes(it, 2)
            }
        })

        viewModel?.showSuccessToast?.observe(this, Observer { any ->
            any?.let {
                showMessageOrRes(it, 1)
            }
        })
    }

    /**
     * 订阅startActivity
     */
    private fun observeStartActivity() {
        viewModel?.startActivity?.observe(this, Observer { intent ->
            if (intent.component != null) {
                startActivity(intent)
            }
        })
    }

    /**
     * 订阅startActivityForResult
     */
    private fun observeStartActivityForResult() {
        viewModel?.startActivityForResult?.observe(this, Observer { result ->
            if (result.second.component != null) {
                // The pair holds the request code first and the intent second.
                startActivityForResult(result.second, result.first)
            }
        })
    }

    /**
     * 订阅关闭当前Activity
     */
    private fun observeFinishActivity() {
        viewModel?.finishActivity?.observe(this, Observer { isFinish ->
            if (isFinish) {
                activity?.finish()
            }
        })
    }

    /**************************** 解析提示文本方法 ****************************/

    /**
     * 自动判断解析并展示文本提示
     */
    private fun showMessageOrRes(any: Any, type: Int) {
        // An Int is treated as a string resource id and a String is shown as is. Any other type is
        // dropped silently.
        when (any) {
            is Int -> {
                showMessageRes(any, type)
            }
            is String -> {
                showToast(any, type)
            }
            else -> {

            }
        }
    }

    /**
     * 展示Toast提示
     */
    fun showToast(message: String, type: Int) {
        // Blank text, such as spaces only, shows nothing.
        if (message.isNotBlank()) {
            ToastUtils.show(message, type)
        }
    }

    fun showMessage(message: String) {
        showToast(message, 0)
    }

    /**
     * 展示Toast提示
     */
    fun showMessageRes(@StringRes messageId: Int, type: Int) {
        // A resource id of 0 is skipped, so posting 0 produces no toast.
        if (messageId != 0) {
            val text = resources.getString(messageId)
            showToast(text, type)
        }
    }

    /**************************** 生命周期处理 ****************************/

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called after super.onCreate so that it takes effect before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL ,R.style.AnimatorDialogStyle);
    }

    /**
     * 初始化跟布局
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the dialog, not this call, places the view.
        rootView = inflater.inflate(getLayoutId(), container, false)
        viewModel?.let {
            lifecycle.addObserver(it)
        }

        // Works even when the layout has no refresh view, since setRefreshColors accepts null.
        setRefreshColors(rootView.findViewById<SwipeRefreshLayout>(R.id.view_refresh))
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observers are bound to the fragment lifecycle, not the view lifecycle. Registering them
        // again after the view is recreated would add duplicate observers.
        if (needInit) {   //是否是第一次创建
            needInit = false
            initView()
            observeViewModel()
        }
    }

    /**
     * 管理ViewModel生命周期
     */
    override fun onDestroy() {
        super.onDestroy()
        // Runs on the same LoadingDialog instance that observeLoadingProgress created, if there is
        // one.
        dismissDialog(loadingDialog)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        viewModel?.let {
            lifecycle.removeObserver(it)
        }
    }

    override fun onStart() {
        super.onStart()
        // Assumes the dialog exists by onStart and is a BottomSheetDialog.
        val dialog = dialog as BottomSheetDialog?
        val bottomSheet = dialog!!.delegate.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
        if (bottomSheet != null) {
            val layoutParams = bottomSheet.layoutParams
            // Sets the height to the screen height minus 600 pixels. For example, a 2400-pixel
            // screen gives 1800.
            layoutParams.height = resources.displayMetrics.heightPixels - 600
            bottomSheet.layoutParams = layoutParams
            val behavior = BottomSheetBehavior.from(bottomSheet)
            // The peek height matches the sheet height, and with STATE_EXPANDED the sheet opens at
            // its full 1800 pixels in that example.
            behavior.peekHeight = resources.displayMetrics.heightPixels - 600
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**************************** 辅助处理 ****************************/

    /**
     * 设置刷新的颜色值
     */
    fun setRefreshColors(view: SwipeRefreshLayout?) {
        // The spinner cycles through these four colors, and a null view is skipped.
        view?.setColorSchemeResources(
            R.color.red,
            R.color.colorFF6F1E,
            R.color.color62C2F2,
            R.color.colorFF5833
        )
    }
}
