/*
 * Gives repositories an ApiService created lazily from the holder's Retrofit instance, so
 * retrofitBean must be set before apiService is first read.
 */
package com.peltatec.oneticket.models.repositories

import com.peltatec.oneticket.api.ApiService
import app.network.RequestManager
import app.data.ApiClientHolder

abstract class ApiRepository {
    open lateinit var requestManager: RequestManager
    open lateinit var retrofitBean: ApiClientHolder

    val apiService: ApiService by lazy {
        retrofitBean.getRetrofit().create(ApiService::class.java)
    }
}
