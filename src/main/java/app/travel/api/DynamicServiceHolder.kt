/*
 * Supplies DynamicApi instances from the shared Retrofit client; getInstance() simply returns
 * whatever getDynamicApi() does.
 */
package app.travel.api

import g.m.b.network.ApiClient

class DynamicServiceHolder {

    companion object {

        fun getDynamicApi(): DynamicApi {
            return ApiClient.ensureRetrofit().getService(DynamicApi::class.java)
        }

        fun getInstance(): DynamicApi = getDynamicApi()
    }


}
