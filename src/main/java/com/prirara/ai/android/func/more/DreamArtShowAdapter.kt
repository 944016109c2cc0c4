/*
 * Binds each ExampleItemModel into an item_dream_show row by loading its image with rounded
 * corners and a placeholder, then forwarding taps to the callback given to setItemClickCallBack.
 * Taps on the use label go to onItemClick and taps on the image go to onMyItemClick. Both pass the
 * holder's current layout position. Taps are ignored while no callback is set.
 */
package com.prirara.ai.android.func.more

import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirara.ai.android.R
import com.prirara.ai.android.app.GlideApp
import com.prirara.ai.android.models.ExampleItemModel
import com.prirara.ai.android.utils.DpUtils
import com.prirara.ai.android.views.CornerTrans

class DreamArtShowAdapter(data: MutableList<ExampleItemModel>?) :
    BaseQuickAdapter<ExampleItemModel, BaseViewHolder>(R.layout.item_dream_show, data) {

    private var mItemClickCallBack: ItemClickCallBack? = null

    override fun convert(holder: BaseViewHolder, item: ExampleItemModel) {
        val ivExample = holder.getView<AppCompatImageView>(R.id.iv_example)
        val tvUse = holder.getView<AppCompatTextView>(R.id.tv_use)
        // The corner radius is 8dp converted to pixels, and setNeedCorner rounds all four corners.
        val trans = CornerTrans(context, DpUtils.dp2px(8F))
        trans.setNeedCorner(true, true, true, true)
        GlideApp.with(context)
            .load(item.imgUrl)
            .placeholder(R.mipmap.placeholder)
            .transform(trans)
            .into(ivExample)
        // Listeners are set again on every bind, so a recycled holder reports the item it shows
        // now rather than an earlier one.
        tvUse.setOnClickListener {
            mItemClickCallBack?.onItemClick(holder.layoutPosition, item, tvUse)
        }
        ivExample.setOnClickListener {
            mItemClickCallBack?.onMyItemClick(holder.layoutPosition, item, ivExample)
        }
    }

    interface ItemClickCallBack {
        fun onItemClick(position: Int, text: ExampleItemModel, textView: TextView)
        fun onMyItemClick(position: Int, text: ExampleItemModel, ivExample: AppCompatImageView)
    }

    fun setItemClickCallBack(itemClickCallBack: ItemClickCallBack) {
        mItemClickCallBack = itemClickCallBack
    }
}
