package g.m.b.network

import app.config.ApiConfig
import retrofit2.Retrofit

/**
 * The app's Retrofit client: one signing client (ApiClient2) bound to the base URL that
 * ApiConfig.baseUrl gives; services are created from it.
 */
class ApiClient private constructor() {

    private var retrofit: Retrofit? = null
    private var retrofitBaseUrl: String? = null

    @Synchronized
    private fun retrofit(): Retrofit {
        val baseUrl = ApiConfig.baseUrl
        if (retrofit == null || baseUrl != retrofitBaseUrl) {
            retrofit = ApiClient2().createRetrofit(baseUrl)
            retrofitBaseUrl = baseUrl
        }
        return retrofit!!
    }

    fun <T> getService(service: Class<T>): T = retrofit().create(service)

    fun <T> create(service: Class<T>): T = getService(service)

    companion object {
        @JvmStatic
        val instance: ApiClient by lazy { ApiClient() }

        @JvmStatic
        fun instance(): ApiClient = instance

        @JvmStatic
        fun ensureRetrofit(): ApiClient = instance.also { it.retrofit() }
    }
}
