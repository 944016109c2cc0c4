package com.prirara.ai.android.models

/**
 * One card of the batch screen: the prompt and settings of one group of pictures. The card's
 * views write their changes straight into it.
 */
class BatchCardItemModel {
    var prompt: String = ""
    var negative: String = ""
    var modelType: Int = 0
    var engineName: String = ""
    var style: Int = 0
    var ratio: Int = 0
    var quality: Int = 0
    var seed: Long = -1
    var denoise: Float = 0.5f
    var steps: Int = 20
    var batchSize: Int = 10
    var weight: Float = 7.5f
    var hiRes: Boolean = false
    var allowDelete: Boolean = false

    /** The card shows its close button only when it may be deleted. */
    val isAllowDelete: Boolean get() = allowDelete
}
