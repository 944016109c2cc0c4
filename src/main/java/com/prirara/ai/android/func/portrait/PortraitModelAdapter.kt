/*
 * List adapter that binds each DigitalAvatarFinishModel into an item_digital_portrait_one row,
 * showing its type_name as the title and loading its imgUrl into a rounded preview image with
 * Glide.
 */
package com.prirara.ai.android.func.portrait

import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirara.ai.android.R
import com.prirara.ai.android.app.GlideApp
import com.prirara.ai.android.db.DigitalAvatarFinishModel
import com.makeramen.roundedimageview.RoundedImageView

class PortraitModelAdapter(data:MutableList<DigitalAvatarFinishModel>?):
    BaseQuickAdapter<DigitalAvatarFinishModel,BaseViewHolder>(R.layout.item_digital_portrait_one,data) {


    /**
     * Called by BaseQuickAdapter for each bound row, so every row sets both title and image
     * afresh.
     */
    override fun convert(holder: BaseViewHolder, item: DigitalAvatarFinishModel) {
        val preview = holder.getView<RoundedImageView>(R.id.preview)
        val tv_title = holder.getView<AppCompatTextView>(R.id.tv_style_title)
        tv_title.text = item.type_name

        item.let {
            // Memory cache is skipped, so each bind reads from disk cache or network while the
            // placeholder shows.
            GlideApp.with(context)
                .load(it.imgUrl)
                .placeholder(R.drawable.ic_placeholder)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(preview)
        }
    }
}
