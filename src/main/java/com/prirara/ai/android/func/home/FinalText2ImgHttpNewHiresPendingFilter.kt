/*
 * Lets a result pass unless its status equals exactly PENDING. Any other status passes, including
 * the same word in different casing.
 */
package com.prirara.ai.android.func.home

import com.prirara.ai.android.models.ResultModel
import io.reactivex.rxjava3.functions.Predicate

object FinalText2ImgHttpNewHiresPendingFilter: Predicate<ResultModel> {
    override fun test(model: ResultModel): Boolean {
        return model.status != "PENDING"
    }
}
