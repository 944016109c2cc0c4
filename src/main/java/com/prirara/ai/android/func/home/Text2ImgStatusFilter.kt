/*
 * Lets a result model through only when its status is not exactly "PENDING". The match is
 * case-sensitive.
 */
package com.prirara.ai.android.func.home

import com.prirara.ai.android.models.ResultModel
import io.reactivex.rxjava3.functions.Predicate

internal object Text2ImgStatusFilter : Predicate<ResultModel> {
    override fun test(model: ResultModel): Boolean {
        return model.status != "PENDING"
    }
}
