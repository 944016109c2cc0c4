/*
 * Shows the same style card as EngineStyleAdapter for MyNewHomeShowArtResultItemModel items, with
 * the data supplied after construction. Each badge and the new label appear only when their value
 * is 1002 and stay hidden for every other value. Click and long-press listeners are reset on every
 * bind and both check BtnUtils.isValidClick first.
 */
package com.prirara.ai.android.func.home

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirara.ai.android.R
import com.prirara.ai.android.app.GlideApp
import com.prirara.ai.android.models.MyNewHomeShowArtResultItemModel
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.views.CornerTransform
import com.prirara.ai.android.views.LabelView

/**
 * Binds the same card fields as EngineStyleAdapter, from its layout; no data list is passed to the
 * base class.
 */
class FavoriteEngineStyleAdapter :
    BaseQuickAdapter<MyNewHomeShowArtResultItemModel, BaseViewHolder>(R.layout.adapter_engine_style_view) {
    override fun convert(holder: BaseViewHolder, item: MyNewHomeShowArtResultItemModel) {
        val ivVip: AppCompatImageView = holder.getView(R.id.ivVip)
        val ivCoins: AppCompatImageView = holder.getView(R.id.ivCoins)
        val ivExample: AppCompatImageView = holder.getView(R.id.iv_item_style)
        val tvType: AppCompatTextView = holder.getView(R.id.tvType)
        val mLabelView: LabelView = holder.getView(R.id.labelView)
        tvType.text = item.type_name
        // The bitmap decode and the CornerTransform radius of 8 match EngineStyleAdapter, so cards
        // in both lists render alike.
        GlideApp.with(context).asBitmap().load(item.imgUrl).placeholder(R.drawable.bg_place_holder)
            .transform(CornerTransform(context, 8)).into(ivExample)
        ivVip.visibility = if (item.vip == 1002) View.VISIBLE else View.GONE
        ivCoins.visibility = if (item.coins == 1002) View.VISIBLE else View.GONE
        mLabelView.visibility =
            if (item.is_new() == 1002) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            if (BtnUtils.isValidClick()) {

            }
        }
        holder.itemView.setOnLongClickListener {
            if (BtnUtils.isValidClick()) {
            }
            // Returning true marks the long press as consumed, so the row's click listener does
            // not also fire for it.
            true
        }
    }
}
