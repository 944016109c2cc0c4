/*
 * Treats a result as finished unless its status is QUEUING or PROCESSING, and null data or null
 * status also count as finished.
 */
package com.prirara.ai.android.func.anime

import com.prirara.ai.android.models.VideoAnimeResultModel

import io.reactivex.rxjava3.functions.Predicate

internal object FinishedStatusPredicate : Predicate<VideoAnimeResultModel> {
    override fun test(model: VideoAnimeResultModel): Boolean {
        return model.data?.status != "QUEUING" && model.data?.status != "PROCESSING"
    }
}
