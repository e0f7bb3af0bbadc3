/*
 * Each getApi call asks ApiClient.ensureRetrofit() for an AdvertApi service; api() just forwards
 * to getApi.
 */
package app.network2

import g.m.b.network.ApiClient

class AdvertApiProvider {
    companion object {
        fun getApi(): AdvertApi {
            return ApiClient.ensureRetrofit().getService(AdvertApi::class.java)
        }

        fun api(): AdvertApi = getApi()
    }
}
