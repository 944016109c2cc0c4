/*
 * Binds ModelItemModel rows with a title, a hidden description and three badges, and highlights
 * the row whose position equals selPosition. selPosition starts at 0 and is private, so in this
 * class the first row shows as selected. Each badge is visible only when its value is 1002.
 */
package com.prirara.ai.android.func.home

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirara.ai.android.R
import com.prirara.ai.android.models.ModelItemModel

class FavoriteModelDialogAdapter protected constructor() :
    BaseQuickAdapter<ModelItemModel, BaseViewHolder>(0) {
    private var selPosition: Int = 0
    override fun convert(holder: BaseViewHolder, item: ModelItemModel) {
        val tvTitle: AppCompatTextView = holder.getView(R.id.tvTitle)
        val tvDesc: AppCompatTextView = holder.getView(R.id.tvDesc)
        val tvVip: AppCompatImageView = holder.getView(R.id.tvVip)
        val tvCoins: AppCompatImageView = holder.getView(R.id.tvCoins)
        val tvNew: AppCompatTextView = holder.getView(R.id.tvNew)
        tvTitle.text = item.title
        tvDesc.text = item.desc
        // The description text is still set, but the view is hidden on every bind.
        tvDesc.visibility = View.GONE
        // Row, title and description get the same selected state, so any selectors on them switch
        // together. A row's state is updated only when it is rebound.
        holder.itemView.isSelected = holder.layoutPosition == selPosition
        tvTitle.isSelected = holder.layoutPosition == selPosition
        tvDesc.isSelected = holder.layoutPosition == selPosition
        tvVip.visibility = if (item.vip == 1002) View.VISIBLE else View.GONE
        tvCoins.visibility = if (item.coins == 1002) View.VISIBLE else View.GONE
        tvNew.visibility = if (item.is_new() == 1002) View.VISIBLE else View.GONE
    }
}
