package com.prirara.ai.android.func.result

import com.prirara.ai.android.models.ResultModel
import io.reactivex.rxjava3.functions.Predicate

//  once the result is no longer pending, we stop polling the result
object DealSrFinished : Predicate<ResultModel> {
    override fun test(result: ResultModel): Boolean {
        return result.status != "PENDING"
    }
}
