/*
 * Shows StyleModel input images and lets the user highlight one of them. The look of a row depends
 * on a blank or non-blank imgUrl and on resId being 1010 or 1022, and only the 1022 case shows a
 * close button. selPosition tracks the highlighted row: tapping another row moves it there and
 * rebinds the old row, and tapping the highlighted row clears it to -1. The close button resets
 * only that row's views.
 */
package com.prirara.ai.android.func.home

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirara.ai.android.R
import com.prirara.ai.android.app.GlideApp
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.models.StyleModel
import com.prirara.ai.android.utils.DpUtils
import com.prirara.ai.android.views.CornerTransform

class InputImageAdapter protected constructor() :
    BaseQuickAdapter<StyleModel, BaseViewHolder>(0) {
    /**
     * Both fields start at 0, so row 0 is drawn selected until a tap moves the selection.
     */
    private var previousPosition = 0
    private var selPosition = 0

    override fun convert(holder: BaseViewHolder, item: StyleModel) {
        val ivImage = holder.getView<AppCompatImageView>(R.id.ivImage)
        val ivClose = holder.getView<AppCompatImageView>(R.id.ivClose)
        val llItem = holder.getView<LinearLayoutCompat>(R.id.llItem)
        // Example: a blank url with resId 1010 gets the add icon, 23dp padding and no close
        // button. A non-blank url with 1022 gets a close button and corner value 0. Anything else,
        // including a blank url with another resId, gets corner value 8.
        if (item.imgUrl.isBlank() && item.resId == 1010) {
            ivImage.setImageResource(R.drawable.ic_add_image)
            ivClose.visibility = View.GONE
            val pad = DpUtils.dp2px(23f)
            ivImage.setPadding(pad, pad, pad, pad)
        } else if (!item.imgUrl.isBlank() && item.resId == 1022) {
            ivClose.visibility = View.VISIBLE
            GlideApp.with(context)
                .load(item.imgUrl)
                .placeholder(R.drawable.ic_input_image_background)
                .transform(CornerTransform(context, 0))
                .into(ivImage)
            val pad = DpUtils.dp2px(2f)
            ivImage.setPadding(pad, pad, pad, pad)
        } else {
            ivClose.visibility = View.GONE
            GlideApp.with(context)
                .load(item.imgUrl)
                .placeholder(R.drawable.ic_input_image_background)
                .transform(CornerTransform(context, 8))
                .into(ivImage)
            val pad = DpUtils.dp2px(2f)
            ivImage.setPadding(pad, pad, pad, pad)
        }
        llItem.isSelected = holder.layoutPosition == selPosition
        if (llItem.isSelected) {
            // A selected 1010 row keeps the plain background, so that slot is never drawn
            // highlighted.
            if (item.resId == 1010) {
                llItem.setBackgroundResource(R.drawable.ic_input_image_background)
            } else {
                llItem.setBackgroundResource(R.drawable.magic_corner_10_card_bg_2)
            }
        } else {
            llItem.setBackgroundResource(R.drawable.ic_input_image_background)
        }
        holder.itemView.setOnClickListener {
            if (item.imgUrl.isBlank() && item.resId == 1010) {
                // the empty "add image" slot does nothing here
            } else if (!llItem.isSelected) {
                llItem.isSelected = true
                llItem.setBackgroundResource(R.drawable.magic_corner_10_card_bg_2)
                logd("temp: $previousPosition")
                logd("selPosition: $selPosition")
                previousPosition = selPosition
                selPosition = holder.layoutPosition
                notifyItemChanged(previousPosition)
            } else {
                llItem.isSelected = false
                llItem.setBackgroundResource(R.drawable.ic_input_image_background)
                // -1 matches no layout position, so on the next bind every row is drawn
                // unselected. previousPosition keeps its old value.
                selPosition = -1
            }
        }
        // Changes only this row's views. selPosition and the item stay as they are, so the next
        // bind redraws the row from them.
        ivClose.setOnClickListener {
            llItem.isSelected = false
            llItem.setBackgroundResource(R.drawable.ic_input_image_background)
            ivClose.visibility = View.GONE

        }
    }
}
