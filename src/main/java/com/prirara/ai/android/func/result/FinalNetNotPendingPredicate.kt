/*
 * Passes a ResultModel only when its status is anything other than the exact, case-sensitive
 * string "PENDING".
 */
package com.prirara.ai.android.func.result

import com.prirara.ai.android.models.ResultModel
import io.reactivex.rxjava3.functions.Predicate

object FinalNetNotPendingPredicate : Predicate<ResultModel> {
    override fun test(resultModel: ResultModel): Boolean {
        return resultModel.status != "PENDING"
    }
}
