/*
 * Binds MyNewHomeShowArtResultItemModel items to style cards with a rounded thumbnail, a type
 * label and three badges. Taps and long presses go to one registered ItemClickCallBack. Each badge
 * is shown only when its field equals 1002 and hidden for any other value, including 0. Listeners
 * are set again on every bind and capture that bind's item, so a recycled row always reports the
 * item it now shows, with the position read when the event fires.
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

class EngineStyleAdapter(data: MutableList<MyNewHomeShowArtResultItemModel>?) :
    BaseQuickAdapter<MyNewHomeShowArtResultItemModel, BaseViewHolder>(R.layout.adapter_engine_style_view, data) {
    private var mItemClickCallBack: ItemClickCallBack? = null
    override fun convert(holder: BaseViewHolder, item: MyNewHomeShowArtResultItemModel) {
        val ivVip: AppCompatImageView = holder.getView(R.id.ivVip)
        val ivCoins: AppCompatImageView = holder.getView(R.id.ivCoins)
        val ivExample: AppCompatImageView = holder.getView(R.id.iv_item_style)
        val tvType: AppCompatTextView = holder.getView(R.id.tvType)
        val mLabelView: LabelView = holder.getView(R.id.labelView)
        tvType.text = item.type_name
        // Loads as a bitmap and rounds it through CornerTransform with radius 8, and the
        // placeholder shows until the load finishes.
        GlideApp.with(context).asBitmap().load(item.imgUrl).placeholder(R.drawable.bg_place_holder)
            .transform(CornerTransform(context, 8)).into(ivExample)
        ivVip.visibility = if (item.vip == 1002) View.VISIBLE else View.GONE
        ivCoins.visibility = if (item.coins == 1002) View.VISIBLE else View.GONE
        mLabelView.visibility =
            if (item.is_new() == 1002) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                if (mItemClickCallBack != null) {
                    mItemClickCallBack!!.onItemClick(
                        holder.layoutPosition,
                        item,
                        holder.itemView.isSelected
                    )
                }
            }
        }
        // Returning true consumes the long press, whether or not the callback ran, so no click
        // follows it. The ivVip view from this row is passed along with the item.
        holder.itemView.setOnLongClickListener {
            if (BtnUtils.isValidClick()) {
                if (mItemClickCallBack != null) {
                    mItemClickCallBack!!.onItemLongClick(
                        holder.layoutPosition,
                        item,
                        ivVip
                    )
                }
            }
            true
        }
    }

    fun setItemClickCallBack(itemClickCallBack: ItemClickCallBack) {
        mItemClickCallBack = itemClickCallBack
    }

    /**
     * Both methods receive the row position and item. selected comes from the row view's
     * isSelected, which this adapter never sets itself.
     */
    interface ItemClickCallBack {
        fun onItemClick(
            position: Int,
            text: MyNewHomeShowArtResultItemModel?,
            selected: Boolean
        )

        fun onItemLongClick(
            position: Int,
            text: MyNewHomeShowArtResultItemModel?,
            imageView: AppCompatImageView?
        )
    }
}
