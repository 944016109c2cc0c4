/*
 * Shows a list of plain strings as tip rows and passes a tapped row's position and text to the
 * callback set through setItemClickCallBack; with no callback registered, taps do nothing.
 */
package com.prirara.ai.android.func.home

import androidx.appcompat.widget.AppCompatTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirara.ai.android.R

class TipsAdapter(
    data: MutableList<String>?
) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.rv_item_tips, data){
    private var mItemClickCallBack: ItemClickCallBack? = null

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.getView<AppCompatTextView>(R.id.tvTip).text = item
        // The listener is reattached on every bind, so a recycled row reports its current item and
        // layout position.
        holder.itemView.setOnClickListener {
            mItemClickCallBack?.onItemClick(holder.layoutPosition, item)
        }
    }

    fun setItemClickCallBack(itemClickCallBack: ItemClickCallBack) {
        this.mItemClickCallBack = itemClickCallBack
    }

    interface ItemClickCallBack {
        fun onItemClick(position: Int, text: String)
    }
}
