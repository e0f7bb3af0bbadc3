/*
 * Lists which of three known map apps are installed, as JSON, and opens one of them with a route
 * to a latitude and longitude. The fixed table ties each type number to a display name and a
 * package. Each navigate method builds that app's own URI scheme and starts it through open.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import org.json.JSONArray
import org.json.JSONObject

/**
 * Installed map apps and navigation hand-off to them (type 1 AMap, 2 Baidu, 3 Tencent).
 */
object MapUtils {

    private val mapApps = listOf(
        Triple(1, "高德地图", "com.autonavi.minimap"),
        Triple(2, "百度地图", "com.baidu.BaiduMap"),
        Triple(3, "腾讯地图", "com.tencent.map")
    )

    @JvmStatic
    fun isPackageInstalled(context: Context, packageName: String): Boolean = try {
        // getPackageInfo throws when the package is absent, which is read as not installed.
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: Exception) {
        false
    }

    /** JSON array of the installed map apps: [{"type":1,"name":"高德地图"}, ...]. */
    @JvmStatic
    fun getMapAppList(context: Context): String {
        val list = JSONArray()
        mapApps.filter { isPackageInstalled(context, it.third) }.forEach {
            list.put(JSONObject().put("type", it.first).put("name", it.second))
        }
        return list.toString()
    }

    private fun open(context: Context, uri: String, packageName: String) {
        // setPackage keeps the intent from reaching any other app, and FLAG_ACTIVITY_NEW_TASK lets
        // a non-activity context start it. If that app cannot handle the URI, startActivity throws
        // and nothing here catches it.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(packageName)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    @JvmStatic
    fun navigateByAmap(context: Context, lat: String, lon: String) =
        open(context, "amapuri://route/plan/?dlat=$lat&dlon=$lon&dev=0&t=0", "com.autonavi.minimap")

    @JvmStatic
    fun navigateByBaidu(context: Context, lat: String, lon: String) =
        open(context, "baidumap://map/direction?destination=$lat,$lon&coord_type=gcj02&mode=driving", "com.baidu.BaiduMap")

    @JvmStatic
    fun navigateByTencent(context: Context, lat: String, lon: String) =
        open(context, "qqmap://map/routeplan?type=drive&tocoord=$lat,$lon", "com.tencent.map")
}
