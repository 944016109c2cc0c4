/*
 * Feeds banner pages whose images are loaded by URL from MyLoadingPicResultModel through Glide,
 * each filling its page with a center-cropped ImageView.
 */
package com.prirara.ai.android.func.inapp

import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.prirara.ai.android.R
import com.prirara.ai.android.app.GlideApp
import com.prirara.ai.android.models.MyLoadingPicResultModel
import com.youth.banner.adapter.BannerAdapter

class ImageUrlAdapter(private val mContext: FragmentActivity, model: List<MyLoadingPicResultModel>) :
    BannerAdapter<MyLoadingPicResultModel, ImageUrlHolder>(model) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ImageUrlHolder {
        val imageView = ImageView(parent.context)
        //注意，必须设置为match_parent，这个是viewpager2强制要求的
        imageView.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return ImageUrlHolder(imageView)
    }

    override fun onBindView(holder: ImageUrlHolder, data: MyLoadingPicResultModel, position: Int, size: Int) {
        // Loads are skipped once the activity is destroyed, because Glide will not start a request
        // for a destroyed activity.
        if (!mContext.isDestroyed) {
            // Unlike ImageAdapter, no corner transformation is applied here. The memory cache is
            // skipped, and only the decoded resource, not the downloaded bytes, is cached on disk.
            GlideApp.with(mContext)
                .load(data.imgUrl)
                .placeholder(R.mipmap.youtube_placehold)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(holder.imageView)
        }
    }
}
