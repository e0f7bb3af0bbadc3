/*
 * Hands out ConsumeApi services from the shared Retrofit client and builds the num/type parameter
 * map; the utilApi property just calls getUtilApi().
 */
package app.travel.api

import androidx.collection.ArrayMap
import g.m.b.network.ApiClient

object RequestParamsHelper {
    fun getUtilApi(): ConsumeApi{
        return ApiClient.ensureRetrofit().getService(ConsumeApi::class.java)
    }
    // 通过该函数创建一个带有num和type参数的请求参数集合，方便在后续请求中使用。
    @get:JvmName("utilApiProperty")
    val utilApi: ConsumeApi
        get() = getUtilApi()

    val Instance: RequestParamsHelper
        get() = this

    /**
     * Returns a new map on each call, e.g. ("5", "2") gives {num=5, type=2}.
     */
    fun buildNumParams(changeNumber: String,type:String):ArrayMap<String,String>{
        val map =ArrayMap<String,String>()
        map["num"] = changeNumber
        map["type"] = type
        return map
    }
}
