/*
 * Android UI helpers for four jobs: switching fragments, throttling clicks, launching activities
 * by type and formatting strings from resources. Each fragment switch runs as a single transaction
 * that shows one tagged fragment and hides the current one. It returns the tag now shown, so the
 * caller can store it and pass it back as currentTag on the next switch. The click helpers keep
 * the last accepted click time in a view tag, so every helper applied to one view shares the same
 * throttle window. The activity launchers use reified type parameters to name the target class.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.annotation.AnimRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zenbevio.commonlib.R
import com.zenbevio.commonlib.base.BaseFragment

/**
 * Activity Fragment 处理
 * @param targetTag 切换到显示的Fragment TAG
 * @param containerId 容器ID
 * @param currentTag 当前显示的Fragment TAG
 * @param enterAnim 进入动画
 * @param exitAnim 退出动画
 * @param animate 是否启动动画
 * @return 当前显示的Fragment TAG
 */
inline fun AppCompatActivity.changeActivityFragment(
    targetTag: String,
    @IdRes containerId: Int,
    currentTag: String?,
    @AnimRes enterAnim: Int = R.anim.anim_page_right_enter,
    @AnimRes exitAnim: Int = R.anim.anim_page_left_exit,
    animate: Boolean = false,
    createFragment: () -> Fragment
): String {
    // Equal tags mean the target is already showing, so no transaction starts and nothing is
    // hidden or added.
    if (targetTag == currentTag) {
        return targetTag
    }
    val transaction = supportFragmentManager.beginTransaction()
    // Custom animations apply only to operations added after this call, so it has to come before
    // add, hide and show.
    if (animate) {
        transaction.setCustomAnimations(enterAnim, exitAnim)
    }
    // A fragment already registered under targetTag is reused with its state; createFragment runs
    // only when the lookup misses, and the new fragment is added to containerId under that tag.
    val targetFragment: Fragment =
        supportFragmentManager.findFragmentByTag(targetTag) ?: createFragment().also {
            transaction.add(containerId, it, targetTag)
        }
    // A null currentTag, or a tag with no fragment behind it, skips the hide step; only the
    // fragment named by currentTag is ever hidden.
    currentTag?.let {
        supportFragmentManager.findFragmentByTag(currentTag)?.let { transaction.hide(it) }
    }
    transaction.show(targetFragment)
    // commitAllowingStateLoss lets the switch go through even after the activity has saved its
    // state, but then the change may not be restored when the activity is recreated.
    transaction.commitAllowingStateLoss()
    return targetTag
}

/**
 * Fragment Fragment 处理
 * @param targetTag 切换到显示的Fragment TAG
 * @param containerId 容器ID
 * @param currentTag 当前显示的Fragment TAG
 * @param enterAnim 进入动画
 * @param exitAnim 退出动画
 * @param animate 是否启动动画
 * @return 当前显示的Fragment TAG
 */
inline fun BaseFragment<*>.changeChildFragment(
    targetTag: String,
    @IdRes containerId: Int,
    currentTag: String?,
    @AnimRes enterAnim: Int = R.anim.anim_page_left_enter,
    @AnimRes exitAnim: Int = R.anim.anim_page_right_exit,
    animate: Boolean = false,
    createFragment: () -> Fragment
): String {
    // Same steps as changeActivityFragment but on childFragmentManager, so the fragments live
    // inside this fragment; its default animations are the mirror pair, entering from the left and
    // exiting to the right.
    if (targetTag == currentTag) {
        return targetTag
    }
    val transaction = childFragmentManager.beginTransaction()
    if (animate) {
        transaction.setCustomAnimations(enterAnim, exitAnim)
    }
    val targetFragment: Fragment =
        childFragmentManager.findFragmentByTag(targetTag) ?: createFragment().also {
            transaction.add(containerId, it, targetTag)
        }
    currentTag?.let {
        childFragmentManager.findFragmentByTag(currentTag)?.let { transaction.hide(it) }
    }
    transaction.show(targetFragment)
    transaction.commitAllowingStateLoss()
    return targetTag
}

/**
 * 指定进入和退出动画资源切换，不启用动画
 */
inline fun AppCompatActivity.changeActivityFragmentAnim(
    targetTag: String,
    @IdRes containerId: Int,
    currentTag: String?,
    @AnimRes enterAnim: Int,
    @AnimRes exitAnim: Int,
    createFragment: () -> Fragment
): String {
    // Passes animate as false, so the given resources are carried through but setCustomAnimations
    // is skipped.
    return changeActivityFragment(targetTag, containerId, currentTag, enterAnim, exitAnim, false, createFragment)
}

/**
 * 指定进入动画资源切换，不启用动画
 */
inline fun AppCompatActivity.changeActivityFragmentEnterAnim(
    targetTag: String,
    @IdRes containerId: Int,
    currentTag: String?,
    @AnimRes enterAnim: Int,
    createFragment: () -> Fragment
): String {
    // Only enterAnim is overridden; exitAnim keeps its default and animate stays false.
    return changeActivityFragment(targetTag, containerId, currentTag, enterAnim, createFragment = createFragment)
}

/**
 * 使用默认动画资源切换，不启用动画
 */
inline fun AppCompatActivity.changeActivityFragmentNoAnim(
    targetTag: String,
    @IdRes containerId: Int,
    currentTag: String?,
    createFragment: () -> Fragment
): String {
    return changeActivityFragment(targetTag, containerId, currentTag, createFragment = createFragment)
}

/**
 * 指定进入和退出动画资源切换，不启用动画
 */
inline fun BaseFragment<*>.changeChildFragmentAnim(
    targetTag: String,
    @IdRes containerId: Int,
    currentTag: String?,
    @AnimRes enterAnim: Int,
    @AnimRes exitAnim: Int,
    createFragment: () -> Fragment
): String {
    // Child-fragment counterpart of changeActivityFragmentAnim, with animate also passed as false.
    return changeChildFragment(targetTag, containerId, currentTag, enterAnim, exitAnim, false, createFragment)
}


/**
 * 指定进入动画资源切换，不启用动画
 */
inline fun BaseFragment<*>.changeChildFragmentEnterAnim(
    targetTag: String,
    @IdRes containerId: Int,
    currentTag: String?,
    @AnimRes enterAnim: Int,
    createFragment: () -> Fragment
): String {
    // Only enterAnim is overridden; exitAnim keeps the child default and animate stays false.
    return changeChildFragment(targetTag, containerId, currentTag, enterAnim, createFragment = createFragment)
}

/**
 * 使用默认动画资源切换，不启用动画
 */
inline fun BaseFragment<*>.changeChildFragmentNoAnim(
    targetTag: String,
    @IdRes containerId: Int,
    currentTag: String?,
    createFragment: () -> Fragment
): String {
    return changeChildFragment(targetTag, containerId, currentTag, createFragment = createFragment)
}

/**
 * Resolves the string through the application returned by AppUtils.getApp() and fills its format
 * specifiers from params using String.format's default locale.
 */
fun getFormattedString(@StringRes id: Int, vararg params: Any) =
    String.format(AppUtils.getApp().getString(id), *params)

/**
 *  点击事件处理
 */
private const val LAST_CLICK_TIME_KEY: Int = 1312312321

/**
 * 获取上次点击的时间
 */
var <T : View> T.lastClickTime: Long
    get() = (getTag(LAST_CLICK_TIME_KEY) as? Long) ?: 0L
    set(value) = setTag(LAST_CLICK_TIME_KEY, value)

/**
 * These JVM names keep the functions apart from the lastClickTime property accessors, which
 * compile to static getLastClickTime and setLastClickTime methods taking the view, and from the
 * same-shaped top-level overloads below.
 */
@JvmName("lastClickTimeOf")
fun <T : View> T.getLastClickTime(): Long = lastClickTime

@JvmName("updateLastClickTime")
fun <T : View> T.setLastClickTime(time: Long) {
    lastClickTime = time
}

@JvmName("lastClickTimeOfView")
fun getLastClickTime(view: View): Long = view.lastClickTime

@JvmName("updateLastClickTimeOfView")
fun setLastClickTime(view: View, time: Long) {
    view.lastClickTime = time
}

/**
 * 处理View的OnClickListener默认加入点击间隔为600毫秒
 */
fun <T : View> T.setOnSingleClickListener(clickListener: View.OnClickListener) {
    setOnClickListener {
        // A click passes only when more than 600 ms have gone by since the last accepted one: with
        // a stored time of 1000, a click at 1600 is dropped and one at 1601 fires; an unset or
        // non-Long tag reads as 0, so the first click fires.
        if (System.currentTimeMillis() - lastClickTime > 600) {
            // The time is stored before the listener runs, so a click raised from inside the
            // listener falls within the window and is ignored.
            this.lastClickTime = System.currentTimeMillis()
            clickListener.onClick(this)
        }
    }
}

/**
 * 处理View的OnClickListener默认加入点击间隔为600毫秒
 */
fun <T : View> T.setOnSingleClickAction(action: () -> Unit) {
    // Same throttle as setOnSingleClickListener, but taking a lambda; because setOnClickListener
    // replaces any earlier listener, only the last helper applied to a view stays active, though
    // all of them share its stored time.
    setOnClickListener {
        if (System.currentTimeMillis() - lastClickTime > 600) {
            this.lastClickTime = System.currentTimeMillis()
            action()
        }
    }
}

/**
 * 处理View的OnClickListener默认加入点击间隔为600毫秒
 */
fun <T : View> T.setSingleClick(action: () -> Unit) {
    setOnClickListener {
        // Rejected clicks leave the stored time unchanged, so the window counts from the last
        // accepted click, not from the last tap.
        val isSingleClick = System.currentTimeMillis() - lastClickTime > 600
        if (isSingleClick) {
            this.lastClickTime = System.currentTimeMillis()
            action()
        }
    }
}

inline fun <reified T : AppCompatActivity> AppCompatActivity.startTypedActivity() {
    // The reified T lets this build an explicit intent for the target class without the caller
    // passing a Class object.
    startActivity(Intent(this, T::class.java))
}

inline fun <reified T : AppCompatActivity> AppCompatActivity.startTypedActivityForResult(requestCode: Int) {

    // Builds the same explicit intent as startTypedActivity; the result comes back to this
    // activity's onActivityResult under requestCode.
    val intent = Intent()
    val packageContext: Context = this
    val cls = T::class.java
    intent.setClass(packageContext, cls)

    startActivityForResult(intent, requestCode)
}

inline fun <reified T : AppCompatActivity> AppCompatActivity.startTypedActivityForResultWithIntent(
    intent: Intent,
    requestCode: Int
) {

    // An intent that already names a component keeps that component, and T is then ignored;
    // otherwise the caller's own intent object is changed in place to target T before the launch.
    if (intent.component == null) {
        val packageContext: Context = this
        val cls = T::class.java
        intent.setClass(packageContext, cls)
    }
    startActivityForResult(intent, requestCode)
}

inline fun <reified T : AppCompatActivity> AppCompatActivity.startTypedActivityWithIntent(intent: Intent) {

    // Same component rule as the for-result variant, then an ordinary launch with no request code.
    if (intent.component == null) {
        val packageContext: Context = this
        val cls = T::class.java
        intent.setClass(packageContext, cls)
    }
    startActivity(intent)
}

/**
 * Plain-function form for Java callers; the JvmName avoids a clash with the extension above, which
 * compiles to the same static signature.
 */
@JvmName("singleClickListenerOf")
fun setOnSingleClickListener(view: View, clickListener: View.OnClickListener) = view.setOnSingleClickListener(clickListener)

/**
 * Both font helpers pass this view on to the matching FangzhengFont method.
 */
fun TextView.applyFangzhengFont() = FangzhengFont.applyFangzhengFont(this)

fun TextView.applyTypefaceFromAsset(assetName: String) = FangzhengFont.applyTypefaceFromAsset(this, assetName)
