/*
 * List adapter for portrait style choices: each PortraitStyleItemModel fills an
 * item_digital_portrait_style row with its title, coin price and preview image. A row shows either
 * a VIP badge or a coin price, never both, chosen by the item's vip value.
 */
package com.prirara.ai.android.func.portrait

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirara.ai.android.R
import com.prirara.ai.android.app.GlideApp
import com.prirara.ai.android.models.PortraitStyleItemModel
import com.makeramen.roundedimageview.RoundedImageView

class PortraitStyleAdapter(data:MutableList<PortraitStyleItemModel>?):BaseQuickAdapter<PortraitStyleItemModel,BaseViewHolder>(R.layout.item_digital_portrait_style,data) {


    override fun convert(holder: BaseViewHolder, item: PortraitStyleItemModel) {
        val preview = holder.getView<RoundedImageView>(R.id.preview)
        val tv_title = holder.getView<AppCompatTextView>(R.id.tv_style_title)
        val tv_coin = holder.getView<AppCompatTextView>(R.id.tv_coin)
        val layout_coin = holder.getView<LinearLayoutCompat>(R.id.layout_coin)
        val layout_vip = holder.getView<LinearLayoutCompat>(R.id.layout_vip)

        tv_title.text = item.type_name
        // The coin text is set even for VIP rows, where its layout is then hidden.
        tv_coin.text = item.coins.toString()

        // Example: vip 1002 shows layout_vip and hides layout_coin, while any other value, such as
        // 0, shows the price instead.
        if (item.vip==1002){
            layout_vip.visibility = View.VISIBLE
            layout_coin.visibility = View.GONE
        }else{
            layout_vip.visibility = View.GONE
            layout_coin.visibility = View.VISIBLE
        }

        item.let {
            // Same Glide setup as PortraitModelAdapter: no memory cache, automatic disk caching,
            // and a placeholder until the image loads.
            GlideApp.with(context)
                .load(it.imgUrl)
                .placeholder(R.drawable.ic_placeholder)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(preview)
        }
    }
}
