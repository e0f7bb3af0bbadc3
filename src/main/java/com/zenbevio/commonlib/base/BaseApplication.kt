/*
 * Sets up the process-wide services for the app. attachBaseContext installs MultiDex, and onCreate
 * initializes the utility singletons, crash handling, routing, Glide's custom image loader and the
 * default load-more view. Consent-dependent modules start only in the main process, and only after
 * the agreement flag is false. ActivityCallbacks keeps ActivityStack in step with activity
 * creation and destruction, which BaseActivity.onDestroy relies on to decide whether to open the
 * login screen. Memory callbacks release Glide's caches, and the companion builds the video proxy
 * cache server lazily, once per application instance.
 */
package com.zenbevio.commonlib.base

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Context
import android.os.Bundle
import android.os.Process
import java.io.InputStream
import androidx.multidex.MultiDex
import app.api.upload.CrashHandler
import app.api.upload.CrashInitializer
import app.util.ActivityStack as AppManager
import app.util.AppUtils
import app.util.CacheManager
import app.util.LocaleHelper
import app.dialog.LoadingMoreView
import com.alibaba.android.arouter.launcher.ARouter
import app.image.customsize.CustomImageSizeLoaderFactory
import app.image.customsize.ImageSizeModel
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.module.LoadMoreModuleConfig
import com.danikula.videocache.HttpProxyCacheServer

open class BaseApplication : Application() {

    companion object {
        /**
         * Not synchronized, so concurrent first calls from different threads may each build a
         * server.
         */
        fun getProxyCacheServer(context: Context): HttpProxyCacheServer {
            // The context's application must be a BaseApplication, otherwise the cast throws. The
            // server is built on the first call and cached.
            val application = context.applicationContext as BaseApplication
            if (null == application.proxyCacheServer) {
                application.proxyCacheServer = application.buildProxyCacheServer()
            }
            return application.proxyCacheServer!!
        }
    }

    private var proxyCacheServer: HttpProxyCacheServer? = null
    /**
     * Class names loaded by reflection in initModules; a name absent from the build is skipped
     * with a logged stack trace.
     */
    private val moduleImpls = arrayOf(
            "com.tencent.TxApp",
    )

    public override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        // CacheManager is initialized here, before the agreement flag is read further down in this
        // method.
        AppUtils.init(this)
        CacheManager.init(applicationContext)
        CrashHandler.getInstance().init(this)
        // Registered in Application.onCreate, before any activity is created, so every activity
        // passes through the stack.
        registerActivityCallbacks()
        ARouter.init(this)
        // What a generated AppGlideModule registers on a device: the loader of the size-aware image urls
        Glide.get(this).registry.prepend(ImageSizeModel::class.java, InputStream::class.java, CustomImageSizeLoaderFactory())
        LoadMoreModuleConfig.defLoadMoreView = LoadingMoreView()
        // (an unidentified third-party SDK was initialised here; its library is not available)
        val isAgreement = CacheManager.getCache().getBoolean("agreement_dialog", true)
        // Both conditions must hold; secondary processes never run initModules.
        if (!isAgreement && isMainProcess()) {
            // (an unidentified consent-gated SDK was initialised here; its library is not available)
            initModules()
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        Glide.get(this).clearMemory()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // UI_HIDDEN empties the memory cache completely, and every level is then forwarded to
        // Glide's own trimming.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(this).clearMemory()
        }
        Glide.get(this).trimMemory(level)
    }

    private fun registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(ActivityCallbacks())
    }

    private fun isMainProcess(): Boolean {
        // 当前进程id
        val myPid = Process.myPid()
        val am = this.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // 通过进程id, 查找当前进程名
        for (runningAppProcess in am.runningAppProcesses) {
            if (runningAppProcess.pid == myPid) {
                // 返回结果, 判定当前进程名是否为包名
                return applicationInfo.packageName == runningAppProcess.processName
            }
        }
        // Reached when no running process matches this pid, and the process is then treated as not
        // the main one.
        return false
    }

    private fun initModules() {
        for (implClassName in moduleImpls) {
            try {
                val moduleClass = Class.forName(implClassName)
                // Needs a public no-argument constructor; instances that are not CrashInitializer
                // are created and then discarded.
                val module = moduleClass.newInstance()
                if (module is CrashInitializer) {
                    module.init(this)
                }
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: InstantiationException) {
                e.printStackTrace()
            }
        }
    }

    private fun buildProxyCacheServer(): HttpProxyCacheServer {
        return HttpProxyCacheServer(this)
    }

    class ActivityCallbacks : ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Pushed before the locale is reapplied, so the stack already holds the activity
            // during that call.
            AppManager.getInstance().pushActivity(activity)
           //应用层切换系统语言 需要重新设置 语言
            if (!LocaleHelper.manager.isSwitchEnabled && LocaleHelper.manager.hasSavedLocale()) {
                LocaleHelper.manager.applyLocale(activity)
            }
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {
            // Keeps the stack from holding destroyed activities, so the mainActivity and
            // authorizeActivity checks in BaseActivity see only live screens.
            AppManager.getInstance().removeActivity(activity)
        }
    }
}
