/*
 * Supplies ButlerApi instances from the shared Retrofit client; butlerApi() is only an alias for
 * getButlerApi().
 */
package app.travel.api

import g.m.b.network.ApiClient

class ButlerServiceHolder {

    companion object {

        fun getButlerApi(): ButlerApi {
            return ApiClient.ensureRetrofit().getService(ButlerApi::class.java)
        }

        fun butlerApi(): ButlerApi = getButlerApi()
    }
}
