/*
 * Supplies banner pages from the item_banner layout, loading each MyNewHomeShowArtResultItemModel
 * image url into its image view with Glide and showing a placeholder until the image arrives.
 */
package com.prirara.ai.android.func.home

import android.widget.ImageView

import com.prirara.ai.android.R
import com.prirara.ai.android.app.GlideApp
import com.prirara.ai.android.models.MyNewHomeShowArtResultItemModel
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

class MyBannerAdapter: BaseBannerAdapter<MyNewHomeShowArtResultItemModel>() {
    override fun bindData(holder: BaseViewHolder<MyNewHomeShowArtResultItemModel>, data: MyNewHomeShowArtResultItemModel?, position: Int, pageSize: Int) {
        // The Glide context comes from the page's own view, and position and pageSize play no part
        // in binding.
        GlideApp.with(holder.itemView.context).load(data?.imgUrl.toString()).placeholder(R.drawable.place_banner_image).into(holder.findViewById<ImageView>(R.id.img))
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_banner
    }
}
