/*
 * Carries a message string plus optional payloads in one mutable event object. Every field
 * defaults to empty, null, zero or false, so senders set only what their message needs.
 */
package com.prirara.ai.android.event

import com.prirara.ai.android.db.BatchItemFinishModel
import com.prirara.ai.android.db.MyGallery
import com.prirara.ai.android.models.MyNewHomeShowArtResultItemModel
import com.prirara.ai.android.models.PublishImageResultModel
import com.prirara.ai.android.models.ResultSingModel

class MyEvent(
    var msg: String = "", // 消息，这里做的很简单，就用了个字符串
    var content: String = "",
    var content2: String = "",
    var item: MyGallery? = null,
    var batchItem: BatchItemFinishModel? = null,
    var data: MyNewHomeShowArtResultItemModel? = null,
    var model: PublishImageResultModel? = null,
    var singModel: ResultSingModel? = null,
    var num: Int = 0,
    var totalNum: Int = 0,
    var isFrom: Int = 0,
    var coins: Int = 0,
    var imageUrl: String = "",
    var maskUrl: String = "",
    var resultUrl: String = "",
    var folderId: String = "",
    var isShowDiscord: Boolean = false
) {
    /**
     * Prints only msg and item, so logged events leave out the other payload fields.
     */
    override fun toString(): String = "MyEvent(msg='$msg', item=$item)"
}
