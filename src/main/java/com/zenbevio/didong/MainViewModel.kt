/*
 * A view model that publishes the home menu through a read-only LiveData backed by a private
 * mutable one. It can also create optional module classes by reflection. loadHomeMenu sends the
 * request through the inherited launch helper. Only a successful reply replaces the menu value;
 * any other reply goes to showOtherResult.
 */
package com.zenbevio.didong

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.api.upload.CrashInitializer
import app.network2.AdvertApiProvider
import com.zenbevio.commonlib.bean.HomeMenuDataBean
import com.zenbevio.video.activity.home.viewmodel.TxLoginViewModel

class MainViewModel(context: Application) : TxLoginViewModel(context) {


    private val mutableMenuData = MutableLiveData<HomeMenuDataBean>()
    val menuData: LiveData<HomeMenuDataBean>
        get() = mutableMenuData

    /**
     * Fully qualified class names that loadModules instantiates by reflection. A name that is not
     * on the classpath is only logged, so these modules can be absent from a build.
     */
    private val moduleImpls = arrayOf(
        "com.tencent.TxApp"
    )

    fun loadModules() {
        moduleImpls.forEach {
            try {
                // newInstance needs an accessible no-argument constructor. An instance that does
                // not implement CrashInitializer is created and then dropped without being
                // initialized.
                Class.forName(it).newInstance()?.apply {
                    if (this is CrashInitializer) {
                        this.init(context)
                    }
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


    fun loadHomeMenu() {
        launch({ AdvertApiProvider.getApi().getHomeMenuData() }) {
            // Only code 0 with non-null data updates menuData. Any other reply, including code 0
            // with null data, goes to showOtherResult and leaves the previous menu value in place.
            if (it.code == 0 && it.data != null) {
                mutableMenuData.value = it.data!!
            } else {
                showOtherResult(it)
            }
        }
    }

}
