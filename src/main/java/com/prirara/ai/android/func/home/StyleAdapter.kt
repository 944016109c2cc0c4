/*
 * Binds StyleModel items into a single-select list of style tiles, with a title, a cover and two
 * badges on each tile. convert shows the tile at selPosition as selected by giving it a distinct
 * background. Clicking a tile toggles it. Selecting a tile moves the old position into
 * previousPosition, stores the new one and calls notifyItemChanged on the old row so it rebinds
 * without the highlight, then reports to the callback registered through setItemClickCallBack.
 * setSelectPos sets the selection from outside and rebinds every row.
 */
package com.prirara.ai.android.func.home

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirara.ai.android.R
import com.prirara.ai.android.app.GlideApp
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.models.StyleModel
import com.prirara.ai.android.utils.DpUtils
import com.prirara.ai.android.views.CornerTransform

class StyleAdapter(data: MutableList<StyleModel>?) :
    BaseQuickAdapter<StyleModel, BaseViewHolder>(R.layout.rv_item_style, data) {
    /**
     * Selection is kept only as a layout position, with -1 meaning no tile is selected; convert
     * compares each holder's layoutPosition against it.
     */
    private var selPosition = -1  // 选中的position
    private var previousPosition = selPosition
    private var mItemClickCallBack: ItemClickCallBack? = null

    override fun convert(holder: BaseViewHolder, item: StyleModel) {
        holder.getView<TextView>(R.id.tvStyleName).text = item.title
        val ivCover: AppCompatImageView = holder.getView(R.id.ivCover)
        val ivVIP: View = holder.getView(R.id.ivVIP)
        val ivNew: View = holder.getView(R.id.ivNew)
        // An item with a blank imgUrl and resId 1010 shows a bundled drawable with 23dp padding;
        // any other item loads imgUrl through Glide with corner rounding and 2dp padding. Padding
        // is set in both branches because a recycled view keeps the previous row's padding.
        if (item.imgUrl.isBlank() && item.resId == 1010) {
            ivCover.setImageResource(R.drawable.ic_style_zero)
            val padding = DpUtils.dp2px(23f)
            ivCover.setPadding(padding, padding, padding, padding)
        } else {
            GlideApp.with(context)
                    .asBitmap()
                    .load(item.imgUrl)
                    .placeholder(R.drawable.rv_style_item_select_shape)
                    .transform(CornerTransform(context, 8))
                    .into(ivCover)
            val padding = DpUtils.dp2px(2f)
            ivCover.setPadding(padding, padding, padding, padding)
        }
        ivVIP.visibility = if (item.vip == 1002) View.VISIBLE else View.GONE
        ivNew.visibility = if (item.is_new == 1002) View.VISIBLE else View.GONE
        // Selected state and background are reapplied on every bind because views are recycled;
        // only the tile at selPosition gets rv_style_item_shape.
        holder.itemView.isSelected = (holder.layoutPosition == selPosition)
        if (holder.itemView.isSelected) {
            holder.itemView.setBackgroundResource(R.drawable.rv_style_item_shape)
        } else {
            holder.itemView.setBackgroundResource(R.drawable.rv_style_item_select_shape)
        }
        holder.itemView.setOnClickListener {
            if (!holder.itemView.isSelected) {
                holder.itemView.isSelected = true
                holder.itemView.setBackgroundResource(R.drawable.rv_style_item_shape)
                logd("temp: $previousPosition")
                logd("selPosition: $selPosition")
                // Example: with tile 2 selected, clicking tile 5 sets previousPosition to 2 and
                // selPosition to 5, and rebinding row 2 removes its highlight.
                previousPosition = selPosition
                selPosition = holder.layoutPosition
                notifyItemChanged(previousPosition)
                mItemClickCallBack?.onItemClick(holder.layoutPosition, item, holder.itemView.isSelected)
            } else {
                // Clicking the selected tile clears the selection, and the callback receives
                // selected as false; no other row needs rebinding.
                holder.itemView.isSelected = false
                holder.itemView.setBackgroundResource(R.drawable.rv_style_item_select_shape)
                selPosition = -1
                mItemClickCallBack?.onItemClick(holder.layoutPosition, item, holder.itemView.isSelected)
            }
        }
    }

    /**
     * Rebinds all rows so that the old highlight, wherever it was, is cleared; passing -1 clears
     * the selection.
     */
    fun setSelectPos(pos: Int) {
        selPosition = pos
        notifyDataSetChanged()
    }

    fun setItemClickCallBack(itemClickCallBack: ItemClickCallBack) {
        this.mItemClickCallBack = itemClickCallBack
    }

    interface ItemClickCallBack {
        fun onItemClick(position: Int, text: StyleModel, selected: Boolean)
    }
}
