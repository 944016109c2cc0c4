/*
 * Shows a single-choice list of ModelItemModel rows, where selPosition holds the selected layout
 * position and -1 means none. Tapping an unselected row marks its views selected, remembers the
 * old position in previousPosition, and rebinds only that old row so it draws as unselected.
 * Tapping the selected row clears selPosition. Each bind recomputes the selected look from
 * selPosition and shows the VIP, coins and new badges when their fields equal 1002.
 */
package com.prirara.ai.android.func.home

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirara.ai.android.R
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.models.ModelItemModel

class ModelAdapter(data: MutableList<ModelItemModel>) : BaseQuickAdapter<ModelItemModel, BaseViewHolder>(
    R.layout.item_create_model_layout, data) {
    /**
     * -1 means no row is selected; previousPosition keeps the previously selected position.
     */
    private var selPosition = -1
    private var previousPosition = -1
    override fun convert(holder: BaseViewHolder, item: ModelItemModel) {
        val tvItemTip = holder.getView<AppCompatTextView>(R.id.tvItemTip)
        val tvItemDesc = holder.getView<AppCompatTextView>(R.id.tvItemDesc)
        val ivVip = holder.getView<AppCompatImageView>(R.id.ivVip)
        val ivCoins = holder.getView<AppCompatImageView>(R.id.ivCoins)
        val tvNew = holder.getView<AppCompatTextView>(R.id.tvNew)
        tvItemTip.text = item.title
        tvItemDesc.text = item.desc
        // The description text is set but always hidden.
        tvItemDesc.visibility = View.GONE
        // Computing selection from selPosition on every bind stops a recycled view from keeping
        // another row's selected look.
        holder.itemView.isSelected = holder.layoutPosition == selPosition
        tvItemTip.isSelected = holder.layoutPosition == selPosition
        tvItemDesc.isSelected = holder.layoutPosition == selPosition
        ivVip.visibility = if (item.vip == 1002) View.VISIBLE else View.GONE
        ivCoins.visibility = if (item.coins == 1002) View.VISIBLE else View.GONE
        tvNew.visibility = if (item.is_new == 1002) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            if (!holder.itemView.isSelected) {
                holder.itemView.isSelected = true
                tvItemTip.isSelected = true
                tvItemDesc.isSelected = true
                // These logs run before the positions are updated, so they show the old values.
                logd("temp: $previousPosition")
                logd("selPosition: $selPosition")
                previousPosition = selPosition
                selPosition = holder.layoutPosition
                // Only the old row needs a rebind, because the tapped row's views were already
                // updated directly above.
                notifyItemChanged(previousPosition)
            } else {
                holder.itemView.isSelected = false
                tvItemTip.isSelected = false
                tvItemDesc.isSelected = false
                // No rebind happens here; this row's views are cleared directly and no other row
                // was selected.
                selPosition = -1
            }
        }
    }
}
