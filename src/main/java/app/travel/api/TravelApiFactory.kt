/*
 * Returns a TravelApi from the Retrofit instance ApiClient.ensureRetrofit supplies.
 */
package app.travel.api

import g.m.b.network.ApiClient

object TravelApiFactory {
    fun getTravelApi() = ApiClient.ensureRetrofit().getService(TravelApi::class.java)
}
