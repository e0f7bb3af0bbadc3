/*
 * Every accessor returns the MallApi that ApiClient.ensureRetrofit().getService gives on that
 * call; all five names run the same lookup.
 */
package app.service

import g.m.b.network.ApiClient

class ServiceLocator {
    companion object {
        val appService: MallApi
            get() = ApiClient.ensureRetrofit().getService(MallApi::class.java)

        val mallApi: MallApi
            get() = appService

        fun service(): MallApi = appService

        fun apiService(): MallApi = appService

        fun api(): MallApi = appService
    }
}
