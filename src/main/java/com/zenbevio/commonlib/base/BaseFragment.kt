/*
 * Base fragment that inflates a layout, connects an optional ViewModel to the fragment lifecycle,
 * and turns the ViewModel's LiveData signals into UI effects. onCreateView inflates layoutId into
 * rootView and adds the ViewModel as a lifecycle observer. onActivityCreated then runs initView
 * and initListener each time, but runs observeViewModel only the first time. observeViewModel
 * calls bindData and subscribes to the load-state, refresh, loading-dialog, toast and navigation
 * streams, all observed against the fragment rather than its view. onDestroy removes the lifecycle
 * observer and dismisses the loading dialog, and onDestroyView unregisters from EventBus and
 * clears the view cache.
 */
package com.zenbevio.commonlib.base

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.annotation.CallSuper
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.dialog.LoadingDialog
import app.util.AppUtils
import app.util.ToastUtils
import com.zenbevio.commonlib.R
import com.zenbevio.commonlib.views.LoadingTip
import org.greenrobot.eventbus.EventBus

/**
 * VM is the type that viewModel is cast to. A subclass supplies the instance by overriding
 * viewModel or getViewModel; with neither, every observer below is skipped.
 */
abstract class BaseFragment<VM : BaseViewModel> : Fragment() {


    /**
     * Subclasses give the layout either as `override val layoutId` or as
     * `override fun getLayoutId()`; the base reads this property.
     */
    open val layoutId: Int get() = getLayoutId() ?: 0

    /**
     * Returning null makes layoutId 0, so a subclass must override this or layoutId before
     * onCreateView inflates.
     */
    open fun getLayoutId(): Int? = null

    /**
     * Set in onCreateView. The refresh and load-tip observers search it, so they rely on
     * onCreateView having run first.
     */
    lateinit var rootView: View

    /**
     * Created on the first true value of isShowLoadingProgress and reused after that; onDestroy
     * dismisses it if it is still showing.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * Guards observeViewModel so it runs once per fragment instance. The observers
     * below are bound to the fragment's own lifecycle, not the view's, so running them again after
     * the view is recreated would add duplicate observers.
     */
    private var needInit = true


    /**
     * 当前Fragment绑定的ViewModel
     */
    @Suppress("INAPPLICABLE_JVM_NAME", "UNCHECKED_CAST")
    open val viewModel: VM? @JvmName("viewModelOf") get() = getViewModel() as VM?

    open fun getViewModel(): Any? = null


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initView and initListener run again for every new view, while observeViewModel is held
        // to the first call by needInit.
        initView()
        initListener()
        if (needInit) {
            needInit = false
            observeViewModel()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; container is passed only so the root's layout params resolve.
        rootView = inflater.inflate(layoutId, container, false)
        // The ViewModel receives the fragment's lifecycle events, not the view's, and stays
        // registered until onDestroy.
        viewModel?.apply {
            //让ViewModel拥有感知Fragment生命周期的能力
            lifecycle.addObserver(this)
        }

        // view_refresh is optional: findViewById returns null when the layout lacks it, and
        // initRefreshLayout then does nothing.
        initRefreshLayout(rootView.findViewById(R.id.view_refresh))

        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel?.apply {
            //释放ViewModel对Fragment生命周期感知
            lifecycle.removeObserver(this)
        }

        loadingDialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }
    }

    /**
     * 请在子类中实现布局初始化
     */
    open fun initListener() {
    }

    open fun initView() {

    }

    @CallSuper
    open fun observeViewModel() {
        // bindData runs first, so subclass observers are registered before the base ones.
        // Overrides must call super, or none of the base streams are observed.
        bindData()
        observeLoadStatus()
        observeRefresh()
        observeLoading()
        observeToasts()
        observeStartActivity()
        observeStartActivityForResult()
        observeFinishActivity()
    }

    /**
     * 刷新
     */
    private fun observeRefresh() {
        viewModel?.apply {
            // Only false stops the spinner; a true value has no effect here.
            refreshComplete?.observe(this@BaseFragment, Observer {
                if (!it) {
                    rootView.findViewById<SwipeRefreshLayout>(R.id.view_refresh)!!.isRefreshing =
                        false
                }
            })
        }
    }


    /**
     * 请在子类中实现数据绑定
     */
    abstract fun bindData()

    /**
     * 页面加载进度条
     */
    private fun observeLoading() {
        viewModel?.apply {
            // On true, the dialog is created on first use and shown unless it is already showing
            // or the activity is gone or finishing. On false, it is dismissed only if showing, so
            // repeated values in either direction change nothing.
            isShowLoadingProgress?.observe(this@BaseFragment, Observer {
                if (it) {
                    if (loadingDialog == null) {
                        loadingDialog = LoadingDialog(this@BaseFragment.context!!)
                    }
                    if (!loadingDialog!!.isShowing && activity != null) {
                        if (!activity!!.isFinishing) {
                            loadingDialog!!.show()
                        }
                    }
                } else {
                    loadingDialog?.apply {
                        if (isShowing) {
                            dismiss()
                        }
                    }
                }
            })
        }
    }

    private fun observeStartActivity() {
        viewModel?.apply {
            startActivity?.observe(this@BaseFragment, Observer {
                // Intents with no component are dropped, so an intent set only by action is never
                // started here.
                if (it.component != null) {
                    startActivity(it)
                }
            })
        }
    }

    private fun observeFinishActivity() {
        viewModel?.apply {
            finishActivity?.observe(this@BaseFragment, Observer {
                if (it) {
                    activity?.finish()
                }
            })
        }
    }

    private fun observeStartActivityForResult() {
        viewModel?.apply {
            // The pair holds the request code first and the Intent second; the result returns to
            // this fragment's onActivityResult.
            startActivityForResult?.observe(this@BaseFragment, Observer {
                if (it.second.component != null) {
                    startActivityForResult(it.second, it.first)
                }
            })
        }
    }

    private fun observeToasts() {
        viewModel?.apply {
            // Type codes passed on: 0 for plain, 2 for error and 1 for success. ToastUtils.show
            // receives the code unchanged.
            showToast?.observe(this@BaseFragment, Observer {
                if (it != null)
                    showMessage(it, 0)
            })
        }

        viewModel?.apply {
            showErrorToast?.observe(this@BaseFragment, Observer {
                if (it != null)
                    showMessage(it, 2)
            })
        }
        viewModel?.apply {
            showSuccessToast?.observe(this@BaseFragment, Observer {
                if (it != null)
                    showMessage(it, 1)
            })
        }
    }

    private fun showMessage(msg: Any, type: Int) {
        // An Int is treated as a string resource id and a String as text; any other type is
        // dropped with no toast. For example, Int 0 is ignored by showToastRes and "  " by
        // showToastWithType.
        if (msg is Int) {
            showToastRes(msg, type)
        } else if (msg is String) {
            showToastWithType(msg, type)
        }
    }

    /**
     * 当前View 加载状态监听
     */
    private fun observeLoadStatus() {
        viewModel?.apply {
            isShowLoadingView?.observe(this@BaseFragment, Observer {
                // A LoadingTip with id load_tip in the layout takes precedence; getLoadingTip is
                // asked only when the layout has none.
                val loadingTipView = rootView.findViewById<LoadingTip>(R.id.load_tip)
                if (loadingTipView != null) {
                    loadingTipView.setLoading(it)
                } else {
                    getLoadingTip()?.setLoading(it)
                }

            })
        }

    }

    /**
     * 子类复写提供一个加载View
     */
    open fun getLoadingTip(): LoadingTip? {
        return null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Subclasses register in initView, which runs again for each new view. Checked first so
        // subclasses that never registered can still reach here.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        clearViewCache()
    }


    /**
     *
     * @param owner ViewModelStoreOwner
     * @param factory Factory
     * @param clazz Class<T>
     * @return T
     */

    fun <T : ViewModel> createViewModel(
        owner: ViewModelStoreOwner,
        factory: ViewModelProvider.Factory? = ViewModelProvider.AndroidViewModelFactory.getInstance(
            AppUtils.getApp()
        ),
        clazz: Class<T>
    ): T {
        // A null factory falls back to the application AndroidViewModelFactory. ViewModelProvider
        // returns the instance already held in owner's ViewModelStore for clazz and creates one
        // only on the first request.
        return ViewModelProvider(owner, factory ?: ViewModelProvider.AndroidViewModelFactory.getInstance(AppUtils.getApp())).get(clazz)
    }

    /**
     * Same as above with modelClass placed before factory, so callers can pass the class without
     * naming it.
     */
    fun <T : ViewModel> createViewModel(
        owner: ViewModelStoreOwner,
        modelClass: Class<T>,
        factory: ViewModelProvider.Factory = ViewModelProvider.AndroidViewModelFactory.getInstance(
            AppUtils.getApp()
        )
    ): T = createViewModel(owner, factory, modelClass)

    /**
     * Scoped to the given owner, so the instance lives as long as that owner's ViewModelStore.
     */
    fun <T : ViewModel> getFragmentViewModel(owner: ViewModelStoreOwner, modelClass: Class<T>): T =
        createViewModel(owner, modelClass = modelClass)

    /** Shared with the host activity and its other fragments. */
    fun <T : ViewModel> getActivityViewModel(owner: Fragment, clazz: Class<T>): T =
        createViewModel(owner.requireActivity(), clazz = clazz)


    /**
     * Does nothing when the host activity is not a BaseActivity; useBlackStatusBar behaves the
     * same way.
     */
    fun useWhiteStatusBar() {
        if (activity is BaseActivity<*>) {
            (activity as BaseActivity<*>).showWhiteStatusBar()
        }
    }

    fun useBlackStatusBar() {
        if (activity is BaseActivity<*>) {
            (activity as BaseActivity<*>).showBlackStatusBar()
        }
    }

    fun initRefreshLayout(view: SwipeRefreshLayout?) {
        view?.apply {

            // The refresh spinner cycles through these four colours.
            setColorSchemeResources(
                R.color.red,
                R.color.colorFF6F1E,
                R.color.color62C2F2,
                R.color.colorFF5833
            )
        }
    }

    /**
     * 显示toast
     *
     * @param msg
     */
    fun showToast(msg: String) {
        showToastWithType(msg, 0)
    }

    fun showToastRes(@StringRes msg: Int, type: Int) {
        // 0 means no resource and shows nothing. Otherwise the text is looked up in this
        // fragment's resources, which needs the fragment to be attached.
        if (msg != 0) {
            val string = resources.getString(msg)
            showToastWithType(string, type)
        }

    }

    fun showToastWithType(msg: String, type: Int) {
        // Blank text, including whitespace only, shows nothing.
        if (msg.isNotBlank()) {
            ToastUtils.show(msg, type)
        }
    }


    fun dismissDialog(dialog: Dialog?) {
        // Null or hidden dialogs are left alone, so repeated calls change nothing; dismissPopup
        // follows the same rule.
        if (null != dialog && dialog.isShowing) {
            dialog.dismiss()
        }
    }

    fun dismissPopup(popupWindow: PopupWindow?) {
        if (null != popupWindow && popupWindow.isShowing) {
            popupWindow.dismiss()
        }
    }

    /**
     * 查找缓存View
     *
     * @param id
     * @return
     */
    open fun findCachedView(id: Int): View? {
        // The cache is created on the first lookup and keyed by view id. A miss searches the
        // fragment's current view and stores the result.
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view = viewCache!![id]
        if (view == null) {
            view = getView()
            // Before onCreateView or after onDestroyView, getView is null, so null is returned and
            // nothing is cached.
            if (view == null) {
                return null
            } else {
                view = view.findViewById<View>(id)
                viewCache!![id] = view
            }
        }

        return view
    }

    /**
     * 清除所有缓存View
     */
    open fun clearViewCache() {
        // Called from onDestroyView, so views cached from a destroyed hierarchy are not returned
        // for the next one.
        if (viewCache != null) viewCache!!.clear()
    }

    private var viewCache: HashMap<Int, View?>? = null


    /**
     * 事件分发处理
     *
     * @param event
     */
    open fun handleTouchEvent(event: MotionEvent?) {}
}
