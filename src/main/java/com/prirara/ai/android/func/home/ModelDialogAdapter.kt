/*
 * Binds ModelItemModel rows into the second create-model layout, setting the title, a hidden
 * description and the three badges. It adds no click handling. A row looks selected only when its
 * layout position equals selPosition.
 */
package com.prirara.ai.android.func.home

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirara.ai.android.R
import com.prirara.ai.android.models.ModelItemModel

class ModelDialogAdapter(data: MutableList<ModelItemModel>) : BaseQuickAdapter<ModelItemModel, BaseViewHolder>(
    R.layout.item_create_model_layout2, data) {
    private var selPosition = -1
    override fun convert(holder: BaseViewHolder, item: ModelItemModel) {
        val tvItemTip = holder.getView<AppCompatTextView>(R.id.tvItemTip)
        val tvItemDesc = holder.getView<AppCompatTextView>(R.id.tvItemDesc)
        val ivVip = holder.getView<AppCompatImageView>(R.id.ivVip)
        val ivCoins = holder.getView<AppCompatImageView>(R.id.ivCoins)
        val tvNew = holder.getView<AppCompatTextView>(R.id.tvNew)
        tvItemTip.text = item.title
        tvItemDesc.text = item.desc
        // The description is filled in but kept hidden.
        tvItemDesc.visibility = View.GONE
        holder.itemView.isSelected = holder.layoutPosition == selPosition
        tvItemTip.isSelected = holder.layoutPosition == selPosition
        tvItemDesc.isSelected = holder.layoutPosition == selPosition
        // Each badge is shown only when its field equals 1002; any other value hides it.
        ivVip.visibility = if (item.vip == 1002) View.VISIBLE else View.GONE
        ivCoins.visibility = if (item.coins == 1002) View.VISIBLE else View.GONE
        tvNew.visibility = if (item.is_new == 1002) View.VISIBLE else View.GONE
    }
}
