/*
 * Binds ModelItemModel rows into a single-choice list and reports each tap to an optional
 * ItemClickCallBack. selPosition holds the chosen row and starts at 0, so the first row is shown
 * as selected before any tap. A tap marks its own views selected at once. It then rebinds only the
 * previously chosen row, so that row's convert call clears its selection.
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

class ControlModelAdapter(data: MutableList<ModelItemModel>?) :
    BaseQuickAdapter<ModelItemModel, BaseViewHolder>(R.layout.item_control, data) {

    private var mItemClickCallBack: ItemClickCallBack? = null

    fun setItemClickCallBack(itemClickCallBack: ItemClickCallBack) {
        mItemClickCallBack = itemClickCallBack
    }

    /**
     * Index of the selected row. convert compares it with each holder's layoutPosition.
     */
    private var selPosition = 0

    /**
     * Overwritten before it is first passed to notifyItemChanged, so the initial -1 is never sent
     * to the adapter.
     */
    private var previousPosition = -1

    override fun convert(holder: BaseViewHolder, item: ModelItemModel) {
        val tvItemTip = holder.getView<AppCompatTextView>(R.id.tvItemTip)
        val tvItemDesc = holder.getView<AppCompatTextView>(R.id.tvItemDesc)
        val ivVip = holder.getView<AppCompatImageView>(R.id.ivVip)

        tvItemTip.text = item.title
        tvItemDesc.text = item.desc

        // The description is set but always hidden, so only the title and the VIP icon show.
        tvItemDesc.visibility = View.GONE

        holder.itemView.isSelected = holder.layoutPosition == selPosition
        tvItemTip.isSelected = holder.layoutPosition == selPosition
        tvItemDesc.isSelected = holder.layoutPosition == selPosition

        // The VIP icon shows only when vip equals 1002 exactly. Any other value hides it.
        ivVip.visibility = if (item.vip == 1002) View.VISIBLE else View.GONE

        holder.itemView.setOnClickListener {

            holder.itemView.isSelected = true
            tvItemTip.isSelected = true
            tvItemDesc.isSelected = true

            logd("temp: $previousPosition")
            logd("selPosition: $selPosition")
            // Example: with row 0 chosen and row 3 tapped, previousPosition becomes 0 and
            // selPosition becomes 3. Row 0 then rebinds, and since 0 != 3 it is deselected.
            // Tapping the chosen row again just rebinds that row, and it stays selected.
            previousPosition = selPosition
            selPosition = holder.layoutPosition
            notifyItemChanged(previousPosition)

            // isSelected was set true just above, so the callback always receives true.
            mItemClickCallBack?.onItemClick(
                holder.layoutPosition,
                item,
                holder.itemView.isSelected
            )
        }
    }

    interface ItemClickCallBack {
        fun onItemClick(position: Int, model: ModelItemModel, isSelected: Boolean)
    }
}
