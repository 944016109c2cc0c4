/*
 * Shows tip images whose items are drawable resource ids. Each image loads through Glide into the
 * row's image view with a small placeholder and an 8dp CornerTrans transform built with all four
 * corner flags set.
 */
package com.prirara.ai.android.func.home

import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirara.ai.android.R
import com.prirara.ai.android.app.GlideApp
import com.prirara.ai.android.utils.DpUtils
import com.prirara.ai.android.views.CornerTrans

class PhotoTipAdapter(data: MutableList<Int>) :
    BaseQuickAdapter<Int, BaseViewHolder>(R.layout.photo_tip_item, data) {

    override fun convert(holder: BaseViewHolder, item: Int) {
        val ivExample = holder.getView<AppCompatImageView>(R.id.iv_example)

        val cornerTrans = CornerTrans(context, DpUtils.dp2px(8f))
        cornerTrans.setNeedCorner(true, true, true, true)

        GlideApp.with(context)
            .load(item)
            .placeholder(R.drawable.image_placeholder_small)
            .transform(cornerTrans)
            .into(ivExample)
    }

}
