/*
 * Binds each BatchTaskDealingModel into item_mine_batch_dealing. A row shows the folder id after
 * "ID: ", and the create label followed by the item's date converted from epoch milliseconds.
 */
package com.prirara.ai.android.func.batch

import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirara.ai.android.R
import com.prirara.ai.android.db.BatchTaskDealingModel

class MineBatchDealingAdapter(data: MutableList<BatchTaskDealingModel>?) :
    BaseQuickAdapter<BatchTaskDealingModel, BaseViewHolder>(R.layout.item_mine_batch_dealing, data) {

    override fun convert(holder: BaseViewHolder, item: BatchTaskDealingModel) {
        val tvName: TextView = holder.getView<AppCompatTextView>(R.id.tvName)
        val tvDate: TextView = holder.getView<AppCompatTextView>(R.id.tvDate)
        // Formatting with "%s" leaves the built string unchanged.
        tvName.text = String.format("%s", "ID: ${item.folderId}")
        // Month comes first and the clock is 24-hour, so three in the afternoon shows as 15, not
        // 03.
        val pattern = "MM/dd/yyyy HH:mm:ss"
        val dateString = TimeUtils.millis2String(item.date, pattern)
        // The label and the date are joined with no separator, so any spacing must come from the
        // string resource.
        tvDate.text = String.format(
            "%s",
            context.getString(R.string.txt_mine_item_create) + dateString
        )
    }
}
