/*
 * Feeds banner pages whose images come from local resource ids in BannerModel, drawn through Glide
 * with 12 dp rounded corners on all four sides.
 */
package com.prirara.ai.android.func.inapp

import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.prirara.ai.android.R
import com.prirara.ai.android.app.GlideApp
import com.prirara.ai.android.models.BannerModel
import com.prirara.ai.android.utils.DpUtils
import com.prirara.ai.android.views.CornerTrans
import com.youth.banner.adapter.BannerAdapter

class ImageAdapter(private val mContext: FragmentActivity, model: MutableList<BannerModel>) :
    BannerAdapter<BannerModel, ImageHolder>(model) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        val imageView = ImageView(parent.context)
        //注意，必须设置为match_parent，这个是viewpager2强制要求的
        imageView.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Center crop fills the full-size page and trims whatever overflows, keeping the aspect
        // ratio.
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return ImageHolder(imageView)
    }

    override fun onBindView(holder: ImageHolder, data: BannerModel, position: Int, size: Int) {
        // A new corner transformation is built on every bind, with 12 dp converted to pixels as
        // its radius.
        val cornerTrans = CornerTrans(mContext, DpUtils.dp2px(12f))
        cornerTrans.setNeedCorner(true, true, true, true)
        // Glide refuses to start a load for a destroyed activity, so binds after destruction are
        // skipped.
        if (!mContext.isDestroyed) {
            // The memory cache is bypassed, and only the transformed result is kept on disk.
            GlideApp.with(mContext)
                .load(data.resId)
                .placeholder(R.mipmap.youtube_placehold)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transform(cornerTrans)
                .into(holder.imageView)
        }
    }
}
