/*
 * Loads each LoadingShowModel.resId through Glide into ivTip, with a placeholder and a CornerTrans
 * of dp2px(8f); rows have no click handling.
 */
package com.prirara.ai.android.func.home

import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirara.ai.android.R
import com.prirara.ai.android.app.GlideApp
import com.prirara.ai.android.models.LoadingShowModel
import com.prirara.ai.android.utils.DpUtils
import com.prirara.ai.android.views.CornerTrans

class LoadingShowAdapter protected constructor() :
    BaseQuickAdapter<LoadingShowModel, BaseViewHolder>(0) {

    override fun convert(holder: BaseViewHolder, item: LoadingShowModel) {
        val ivImage = holder.getView<AppCompatImageView>(R.id.ivTip)
        val transform = CornerTrans(context, DpUtils.dp2px(8f))
        // All four flags are true, so all four corners are rounded.
        transform.setNeedCorner(true, true, true, true)
        GlideApp.with(context)
            .load(item.resId)
            .placeholder(R.drawable.ic_place_holder)
            .transform(transform)
            .into(ivImage)
    }

}
