/*
 * Hands out an ImApiService made by the shared ApiClient, created again on every read of api.
 */
package com.tencent.qcloud.tim.uikit.http

import g.m.b.network.ApiClient

class ImApi {
    companion object {
        val api: ImApiService
            get() = ApiClient.instance.create(ImApiService::class.java)
    }
}
