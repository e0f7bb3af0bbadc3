/*
 * Offers TravelApi through two functions and two properties, each of which calls getTravelApi
 * again on every use.
 */
package app.travel.api

import g.m.b.network.ApiClient

object TravelApiProvider {
    fun getTravelApi() = ApiClient.ensureRetrofit().getService(TravelApi::class.java)

    /**
     * Without this rename the getter would compile to getTravelApi and clash with the function
     * above on the JVM.
     */
    @get:JvmName("travelApiProperty")
    val travelApi: TravelApi
        get() = getTravelApi()

    fun travelApi(): TravelApi = getTravelApi()

    val api: TravelApi
        get() = getTravelApi()
}
