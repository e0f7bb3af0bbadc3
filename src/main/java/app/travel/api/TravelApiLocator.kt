/*
 * Exposes TravelApi through four companion functions that all delegate to getTravelApi, so every
 * call repeats the ApiClient lookup.
 */
package app.travel.api

import g.m.b.network.ApiClient

class TravelApiLocator {

    companion object {
        fun getTravelApi() = ApiClient.ensureRetrofit().getService(TravelApi::class.java)

        fun travelApi(): TravelApi = getTravelApi()

        fun api(): TravelApi = getTravelApi()

        fun getApi(): TravelApi = getTravelApi()
    }
}
