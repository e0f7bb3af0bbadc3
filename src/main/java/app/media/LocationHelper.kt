/*
 * Wraps the AMap location client in one shared instance. getInstance records the context and
 * creates the instance, whose init reads the system LocationManager and records privacy consent
 * before any client exists. requestLocation lazily builds the client and option, then re-registers
 * the current listener and restarts location. The default listener writes each fix into the
 * companion's coordinates, setListener swaps in a caller's listener, and the companion
 * requestLocation wraps a Callback for a single fix.
 */
package app.media

import android.content.Context
import android.location.LocationManager
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener

/**
 * 描述: 定位帮助类
 */
class LocationHelper private constructor() {

    private var client : AMapLocationClient? = null
    private var option: AMapLocationClientOption?=null
    private var locationManager : LocationManager
    private var listener : AMapLocationListener = LocationChangedListener()

    companion object {
        private var instance : LocationHelper? = null
        private lateinit var appContext : Context
        private var longitude = 0.0
        private var latitude= 0.0
        fun getInstance(context: Context): LocationHelper {
            // Set on every call and before construction, because init and initClient read
            // appContext; the most recent caller's context is the one they use.
            appContext = context
            if (instance == null) {
                synchronized(LocationHelper::class.java) {
                    // Checked again inside the lock so two threads cannot both construct an
                    // instance.
                    if (instance == null) {
                        instance = LocationHelper()
                    }
                }
            }
            return instance!!
        }

        fun getInstanceFor(context: Context): LocationHelper = getInstance(context)

        /** One location fix reported to the callback; errCode is 0 for a fix and -1 for a failure. */
        fun requestLocation(context: Context, callback: Callback) {
            getInstance(context).setListener(AMapLocationListener { location ->
                callback.onLocationChanged(if (location.errorCode == 0) 0 else -1, location.latitude, location.longitude, location.address)
            }).requestLocation(false)
        }

        fun setLongitude(longitude: Double) {
            Companion.longitude = longitude
        }

        fun getLongitude(): Double {
            return longitude
        }

        fun setLatitude(latitude:Double) {
            Companion.latitude = latitude
        }

        fun getLatitude(): Double {
            return latitude
        }
    }

    interface Callback {
        fun onLocationChanged(errCode: Int, lat: Double, lon: Double, addr: String?)
    }

    init {
        locationManager = appContext.getSystemService(Context.LOCATION_SERVICE)as LocationManager
        // Privacy consent is recorded here, before initClient constructs any AMapLocationClient.
        AMapLocationClient.updatePrivacyShow(appContext, true, true);
        AMapLocationClient.updatePrivacyAgree(appContext, true)
    }

    private fun initClient(requestType : Boolean){
        // Created once and reused; the listener is first registered at this point.
        if (client == null) {
            client = AMapLocationClient(appContext)
            client!!.setLocationListener(listener)//注册监听类
        }

        // The option is built only while null, so requestType counts only on the first request
        // after construction or stopLocation. For example, requestLocation(true) followed by
        // requestLocation(false) keeps the continuous 2000 ms mode.
        if (option == null) {
            option = AMapLocationClientOption()
            option?.isNeedAddress = true //地址信息
            option?.httpTimeOut = 10000
            option?.isLocationCacheEnable = false //缓存
            option?.isMockEnable = false //模拟data
            option?.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn //设置定位流程

            if (requestType){
                option?.interval = 2000//获取定位间隔
                option?.isOnceLocation = false  //单次定位
                option?.isOnceLocationLatest = false
            } else{
                option?.isOnceLocation = true  //单次定位
                option?.isOnceLocationLatest = true
            }
        }
    }

    /**
     * 定位监听实现类
     */
    internal class LocationChangedListener : AMapLocationListener{
        /**
         * Only copies the coordinates into the companion, so getLatitude and getLongitude return
         * 0.0 until a fix arrives and stop updating once setListener replaces this listener.
         */
        override fun onLocationChanged(aMapLocation: AMapLocation) {
            setLongitude(aMapLocation.longitude)
            setLatitude(aMapLocation.latitude)
        }
    }

    fun setListener(mLocationListener : AMapLocationListener): LocationHelper {
        // The new listener takes effect at the next requestLocation.
        client?.unRegisterLocationListener(listener)
        listener=mLocationListener
        return instance!!
    }

    fun requestLocation(interval: Boolean): LocationHelper {
        initClient(interval)
        // Unregistering first stops the same listener from being added twice across repeated
        // requests.
        client?.unRegisterLocationListener(listener)
        client?.setLocationListener(listener)
        client?.setLocationOption(option)
        // Stopping before starting makes each call begin a fresh location run with the option just
        // set.
        client?.stopLocation()
        client?.startLocation()
        return instance!!
    }

    /**
     * 停止定位
     */
    fun stopLocation()   {

        // Clearing the option lets the next request choose single or continuous mode again; the
        // client itself is kept and reused.
        option = null
        client?.let {
            it.unRegisterLocationListener(listener)
            it.stopLocation()
        }

    }
}
