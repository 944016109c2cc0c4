/*
 * Works like ControlModelAdapter, but has no click callback and starts with an empty list. Row 0
 * is selected at first. A tap selects the tapped row and rebinds the previous one so that row
 * loses its selected state.
 */
package com.prirara.ai.android.func.control

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirara.ai.android.R
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.models.ModelItemModel

class ControlTagsAdapter :
    BaseQuickAdapter<ModelItemModel, BaseViewHolder>(R.layout.item_control) {

    /**
     * Row shown as selected. convert compares it with each holder's layoutPosition.
     */
    private var selPosition = 0

    private var previousPosition = 0

    override fun convert(holder: BaseViewHolder, item: ModelItemModel) {
        val tvItemTip = holder.getView<AppCompatTextView>(R.id.tvItemTip)
        val tvItemDesc = holder.getView<AppCompatTextView>(R.id.tvItemDesc)
        val ivVip = holder.getView<AppCompatImageView>(R.id.ivVip)

        tvItemTip.text = item.title
        tvItemDesc.text = item.desc

        // Descriptions are bound but kept hidden.
        tvItemDesc.visibility = View.GONE

        holder.itemView.isSelected = holder.layoutPosition == selPosition
        tvItemTip.isSelected = holder.layoutPosition == selPosition
        tvItemDesc.isSelected = holder.layoutPosition == selPosition

        // Only a vip value of exactly 1002 shows the VIP icon.
        ivVip.visibility = if (item.vip == 1002) View.VISIBLE else View.GONE

        holder.itemView.setOnClickListener {

            holder.itemView.isSelected = true
            tvItemTip.isSelected = true
            tvItemDesc.isSelected = true

            logd("temp: $previousPosition")
            logd("selPosition: $selPosition")
            // The old index must be saved before selPosition changes, because notifyItemChanged
            // rebinds that row against the new selPosition. If the same row is tapped, it rebinds
            // and stays selected.
            previousPosition = selPosition
            selPosition = holder.layoutPosition
            notifyItemChanged(previousPosition)
        }
    }
}
