/*
 * Shows style choices as icon-and-title rows, with at most one selected at a time. The selection
 * is held in selPosition, which starts at 0, so the first row begins selected. Each bind derives
 * the row's look from selPosition. Tapping another row moves the selection there and rebinds the
 * old row, while tapping the selected row clears the selection. Both cases report to the
 * ItemClickCallBack with the row's new selected state.
 */
package com.prirara.ai.android.func.home

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirara.ai.android.R
import com.prirara.ai.android.app.GlideApp
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.models.StyleModel
import com.prirara.ai.android.utils.DpUtils
import com.prirara.ai.android.views.CornerTransform
import com.prirara.ai.android.views.LabelView

class AvatarStyleAdapter(data: MutableList<StyleModel>?) :
    BaseQuickAdapter<StyleModel, BaseViewHolder>(R.layout.item_avatar_style, data) {
    /**
     * Index of the selected row, or -1 when nothing is selected. Each bind compares it with
     * layoutPosition.
     */
    private var selPosition = 0
    /**
     * The row that lost the selection on the last switch. It is kept so that row can be rebound.
     */
    private var previousPosition = -1
    private var mItemClickCallBack: ItemClickCallBack? = null

    interface ItemClickCallBack {
        fun onItemClick(position: Int, text: StyleModel, selected: Boolean)
    }

    override fun convert(holder: BaseViewHolder, item: StyleModel) {
        val tv = holder.getView<AppCompatTextView>(R.id.tv)
        val ivIcon = holder.getView<AppCompatImageView>(R.id.iv_item_style)
        val labelView = holder.getView<LabelView>(R.id.labelView)
        tv.text = item.title
        GlideApp.with(context).asBitmap().load(item.imgUrl)
            .placeholder(R.mipmap.item_icon_select_false)
            .transform(CornerTransform(context, 8))
            .into(ivIcon)
        val padding = DpUtils.dp2px(2f)
        // The 2dp padding insets the image, leaving a ring where the background drawable shows as
        // the selection frame.
        ivIcon.setPadding(padding, padding, padding, padding)
        // The label shows only when is_new equals 1002. Any other value hides it.
        if (item.is_new == 1002) {
            labelView.visibility = View.VISIBLE
        } else {
            labelView.visibility = View.GONE
        }
        // Recomputed on every bind so that a recycled view does not keep another row's selected
        // look.
        holder.itemView.isSelected = holder.layoutPosition == selPosition
        if (holder.itemView.isSelected) {
            ivIcon.setBackgroundResource(R.mipmap.item_icon_select_true)
        } else {
            ivIcon.setBackgroundResource(R.mipmap.item_icon_select_false)
        }
        holder.itemView.setOnClickListener {
            if (!holder.itemView.isSelected) {
                holder.itemView.isSelected = true
                ivIcon.setBackgroundResource(R.mipmap.item_icon_select_true)
                logd("temp: $previousPosition")
                logd("selPosition: $selPosition")
                // Example: with row 0 selected, tapping row 3 sets previousPosition to 0 and
                // selPosition to 3. Rebinding row 0 then shows it unselected, because 0 no longer
                // matches.
                previousPosition = selPosition
                selPosition = holder.layoutPosition
                notifyItemChanged(previousPosition)
                if (null != mItemClickCallBack) {
                    mItemClickCallBack!!.onItemClick(
                        holder.layoutPosition, item,
                        holder.itemView.isSelected
                    )
                }
            } else {
                // Tapping the selected row clears its view state and selPosition, so a rebind
                // keeps it unselected.
                holder.itemView.isSelected = false
                ivIcon.setBackgroundResource(R.mipmap.item_icon_select_false)
                selPosition = -1
                if (null != mItemClickCallBack) {
                    mItemClickCallBack!!.onItemClick(
                        holder.layoutPosition, item,
                        holder.itemView.isSelected
                    )
                }
            }
        }
    }

    fun setItemClickCallBack(itemClickCallBack: ItemClickCallBack) {
        this.mItemClickCallBack = itemClickCallBack
    }

}
