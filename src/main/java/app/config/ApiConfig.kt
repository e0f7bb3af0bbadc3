package app.config

import app.routes.AppConstants

/**
 * Server settings. The base URL is read from the system property app.base_url
 * (default: the local server at http://127.0.0.1:8080/); the API and the H5 pages live under it.
 */
object ApiConfig {

    const val BASE_URL_PROPERTY = "app.base_url"
    const val DEFAULT_BASE_URL = "http://127.0.0.1:8080/"

    @JvmStatic
    val baseUrl: String
        get() = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL).let { if (it.endsWith("/")) it else "$it/" }

    @JvmStatic
    fun getPrivacyAgreementUrl(): String = AppConstants.privacyAgreementUrl
}
