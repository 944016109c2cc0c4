package com.prirara.ai.android.models

/**
 * Answer to the batch insert request: one entry per queued picture, each with the request id
 * that the progress request polls.
 */
class BaseBatchInsertModel(var data: MutableList<Item?>? = null) {
    class Item(var request_id: String? = null)
}
