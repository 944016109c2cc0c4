/*
 * Shows a single-select row of preview gifs from VideoPreviewModel.resId, with selPosition marking
 * the highlighted row. Because selPosition starts at 0, the first row is drawn selected before any
 * tap. A tap restyles the tapped row in place, moves the old selection into previousPosition and
 * rebinds it, then reports the tap through ItemClickCallBack.
 */
package com.prirara.ai.android.func.home

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirara.ai.android.R
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.models.VideoPreviewModel
import com.prirara.ai.android.utils.DpUtils
import pl.droidsonroids.gif.GifImageView

class ImageDancePreviewAdapter constructor(data: MutableList<VideoPreviewModel>?) :
    BaseQuickAdapter<VideoPreviewModel, BaseViewHolder>(R.layout.item_video_preview, data) {

    private var mItemClickCallBack: ItemClickCallBack? = null
    /**
     * Starts at 0, so row 0 is highlighted on first bind.
     */
    private var selPosition: Int = 0
    /**
     * Stays -1 until the first tap. After that it holds the row that was selected before the
     * latest tap.
     */
    private var previousPosition: Int = -1


    override fun convert(holder: BaseViewHolder, item: VideoPreviewModel) {
        val ivGif = holder.getView<GifImageView>(R.id.ivGif)
        ivGif.setImageResource(item.resId)
        val pad = DpUtils.dp2px(2f)
        ivGif.setPadding(pad, pad, pad, pad)
        // The highlight is derived from selPosition on every bind, so a recycled view never keeps
        // a highlight from the row it held before.
        holder.itemView.isSelected = holder.layoutPosition == selPosition
        if (holder.itemView.isSelected) {
            holder.itemView.setBackgroundResource(R.drawable.magic_corner_10_card_bg_2)
        } else {
            holder.itemView.setBackgroundResource(R.drawable.magic_corner_10_card_bg_1)
        }
        holder.itemView.setOnClickListener {
            // The clicked row is restyled in place, and only the old row is rebound through
            // notifyItemChanged(previousPosition).
            holder.itemView.isSelected = true
            holder.itemView.setBackgroundResource(R.drawable.magic_corner_10_card_bg_2)
            logd("temp: $previousPosition")
            logd("selPosition: $selPosition")
            previousPosition = selPosition
            selPosition = holder.layoutPosition
            // Tapping the already-selected row makes previousPosition equal to its own position, so
            // it simply rebinds as selected.
            notifyItemChanged(previousPosition)
            // selected is true for every tap, because the row was marked selected at the start of
            // this listener.
            mItemClickCallBack?.onItemClick(holder.layoutPosition, item, holder.itemView.isSelected)
        }

    }

    fun setItemClickCallBack(itemClickCallBack: ItemClickCallBack) {
        mItemClickCallBack = itemClickCallBack
    }

    interface ItemClickCallBack {
        fun onItemClick(
            position: Int,
            model: VideoPreviewModel,
            selected: Boolean
        )
    }

}
