/*
 * Stores each successful location fix as a JSON map of longitude and latitude strings under
 * "location_info", which WebActivity's bridge reads back; error code -1 leaves the cache
 * unchanged.
 */
package com.zenbevio.commonlib.base

import app.util.CacheManager
import app.media.LocationHelper
import com.google.gson.Gson

import java.util.HashMap

object LocationCallback : LocationHelper.Callback {
    override fun onLocationChanged(errCode: Int, lat: Double, lon: Double, addr: String?) {
        if (errCode == -1) return
        val jsonMap = HashMap<String, String>()
        jsonMap["longitude"] = lon.toString()
        jsonMap["latitude"] = lat.toString()
        CacheManager.defaultStore().putString("location_info", Gson().toJson(jsonMap))
    }
}
