/*
 * Exposes the ApiClient-built StoreApi statically under three names, and each read calls ApiClient
 * again.
 */
package app.store.api2

import g.m.b.network.ApiClient

class StoreApiHolder {

    companion object {
        val api:StoreApi
            get() = ApiClient.instance().getService(StoreApi::class.java)

        val instance: StoreApi
            get() = api

        fun service(): StoreApi = api
    }
}
