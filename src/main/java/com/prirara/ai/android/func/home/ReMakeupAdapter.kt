/*
 * Shows makeup presets as a row of icons with one selected at a time, marked by selection state
 * and a purple border, and reports taps to an ItemClickCallBack.
 */
package com.prirara.ai.android.func.home

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirara.ai.android.R
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.models.MakeupModel
import com.makeramen.roundedimageview.RoundedImageView

class ReMakeupAdapter(data: MutableList<MakeupModel>) :
    BaseQuickAdapter<MakeupModel, BaseViewHolder>(R.layout.item_makeup, data) {

    private var mItemClickCallBack: ItemClickCallBack? = null
    /**
     * Starts at 0, so the first item shows as selected before any click. previousPosition stays -1
     * until the first click.
     */
    private var selPosition: Int = 0
    private var previousPosition: Int = -1

    override fun convert(holder: BaseViewHolder, item: MakeupModel) {
        val ivIcon = holder.getView<RoundedImageView>(R.id.iv_icon)
        val tvTitle = holder.getView<AppCompatTextView>(R.id.tv_title)
        ivIcon.setImageResource(item.resId)
        tvTitle.text = item.name

        // Selection is decided by position only, so the border is worked out again from
        // selPosition on each bind.
        holder.itemView.isSelected = holder.layoutPosition == selPosition
        if (holder.itemView.isSelected) {
            ivIcon.borderColor =
                ContextCompat.getColor(context, R.color.color_B27DFF)
        } else {
            ivIcon.borderColor =
                ContextCompat.getColor(context, R.color.color_white_a15)
        }

        holder.itemView.setOnClickListener {
            // The tapped row is updated in place rather than notified; only the old row is
            // rebound. For example, with row 0 selected, tapping row 3 sets previousPosition to 0
            // and selPosition to 3, and rebinding row 0 gives it the white border.
            holder.itemView.isSelected = true
            ivIcon.borderColor =
                ContextCompat.getColor(context, R.color.color_B27DFF)
            logd("temp: $previousPosition")
            logd("selPosition: $selPosition")
            previousPosition = selPosition
            selPosition = holder.layoutPosition
            // Tapping the row that is already selected rebinds that same row, which stays selected
            // because it still equals selPosition.
            notifyItemChanged(previousPosition)

            // selected is always true here because it was set just above.
            mItemClickCallBack?.onItemClick(holder.layoutPosition, item, holder.itemView.isSelected)
        }
    }

    fun setItemClickCallBack(itemClickCallBack: ItemClickCallBack) {
        mItemClickCallBack = itemClickCallBack
    }

    interface ItemClickCallBack {
        fun onItemClick(index: Int, model: MakeupModel, selected: Boolean)
    }

}
