/*
 * Binds each image path or URL string into a result page, loading it by Glide as a bitmap into a
 * CustomViewTarget wrapped around the page's rounded image view. The target toggles a loading
 * overlay, and taps go to the callback set through setItemClickCallBack. Because the target wraps
 * the view, Glide tracks the request on that view and replaces the earlier one when a recycled
 * page is bound again.
 */
package com.prirara.ai.android.func.result

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirara.ai.android.R
import com.prirara.ai.android.app.GlideApp
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.utils.BtnUtils
import com.makeramen.roundedimageview.RoundedImageView

class ViewPagerAdapter(data: MutableList<String>?) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_result_view_pager, data) {
    private var mItemClickCallBack: ItemClickCallBack? = null
    override fun convert(holder: BaseViewHolder, item: String) {
        // The lowercase copy lets an item starting with "HTTPS" match too, yet GlideUrl receives
        // the item in its original case; a string not starting with "http" in any case is loaded
        // unchanged.
        val lowerCaseUrl = item.lowercase()
        val mImageUrl = if (lowerCaseUrl.startsWith("http") || lowerCaseUrl.startsWith("https")) {
            GlideUrl(item, LazyHeaders.Builder().build()).toStringUrl()
        } else {
            item
        }
        val ivResultImage = holder.getView<RoundedImageView>(R.id.ivImageResult)
        val llLoadingResult = holder.getView<LinearLayoutCompat>(R.id.llLoadingResult)
        // The memory cache is skipped while AUTOMATIC disk caching stays on, so returning to a
        // page reloads the bitmap instead of reusing one held in memory.
        GlideApp.with(context).asBitmap()
            .load(mImageUrl)
            .placeholder(R.mipmap.bg_first_frame)
            .error(R.mipmap.bg_first_frame)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .into(object : CustomViewTarget<RoundedImageView, Bitmap>(ivResultImage) {

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    logd("onResourceReady run")
                    ivResultImage.setImageBitmap(resource)
                    llLoadingResult.visibility = View.GONE
                }

                // Runs when Glide clears the request, such as when this view starts another load;
                // it shows the given placeholder and hides the overlay.
                override fun onResourceCleared(placeholder: Drawable?) {
                    ivResultImage.setImageDrawable(placeholder)
                    llLoadingResult.visibility = View.GONE
                }

                // The overlay stays visible from the start of each load until it becomes ready, is
                // cleared or fails.
                override fun onResourceLoading(placeholder: Drawable?) {
                    llLoadingResult.visibility = View.VISIBLE
                }

                // On failure the fixed drawable is set directly, rather than using errorDrawable,
                // and the overlay is hidden.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    logd("onLoadFailed run")
                    llLoadingResult.visibility = View.GONE
                    ivResultImage.setImageResource(R.mipmap.bg_first_frame)
                }
            })
        ivResultImage.setOnClickListener {
            // Taps reach the callback only when BtnUtils.isValidClick returns true;
            // adapterPosition is read at tap time and can be NO_POSITION once the page is removed.
            if (BtnUtils.isValidClick()) {
                mItemClickCallBack?.onItemClick(holder.adapterPosition, item, ivResultImage)
            }
        }
    }

    fun setItemClickCallBack(itemClickCallBack: ItemClickCallBack) {
        mItemClickCallBack = itemClickCallBack
    }

    interface ItemClickCallBack {
        fun onItemClick(position: Int, url: String, imageView: RoundedImageView)
    }
}
