/*
 * TaskResultFunction uses it with takeUntil, so polling stops once a result's status is anything
 * other than PENDING.
 */
package com.prirara.ai.android.func.more

import com.prirara.ai.android.models.ResultModel
import io.reactivex.rxjava3.functions.Predicate

internal object StatusNotPendingPredicate : Predicate<ResultModel> {
    override fun test(model: ResultModel): Boolean {
        return model.status != "PENDING"
    }
}
