/*
 * Retrofit interface whose methods each send a GET to the URL the caller passes and emit the
 * Gson-decoded body once through an RxJava Observable.
 */
package com.prirara.ai.android.api

import com.prirara.ai.android.models.ConfigModel
import com.prirara.ai.android.models.MyModel
import com.prirara.ai.android.models.StyleItemModel

import io.reactivex.rxjava3.core.Observable

import retrofit2.http.GET
import retrofit2.http.Url

interface ApiService {

    @GET
    fun getConfig(@Url url: String?): Observable<ConfigModel>

    @GET
    fun getModel(@Url url: String?): Observable<MyModel>

    /**
     * This and the three methods below all decode to StyleItemModel, so only the caller's URL sets
     * which style list comes back.
     */
    @GET
    fun getStyleImg(@Url url: String?): Observable<StyleItemModel>

    @GET
    fun getAnimeStyle(@Url url: String?): Observable<StyleItemModel>

    @GET
    fun getAnimeSuperStyle(@Url url: String?): Observable<StyleItemModel>

    @GET
    fun getMagicPlusStyle(@Url url: String?): Observable<StyleItemModel>
}
