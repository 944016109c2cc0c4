/*
 * Binds MyNewHomeShowArtResultItemModel items into a staggered grid of image cards and reports
 * image taps to one callback. Card heights come from a fixed table of eight dp values. The
 * callback is kept in mItemClickCallBack and can be set through either setItemClickCallBack or the
 * itemClickCallBack property, which write the same field. Heights are chosen by layout position,
 * so an item that moves to another position may get a different height.
 */
package com.prirara.ai.android.func.home

import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.signature.ObjectKey
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirara.ai.android.R
import com.prirara.ai.android.app.GlideApp
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.models.MyNewHomeShowArtResultItemModel
import com.prirara.ai.android.utils.DpUtils
import kotlin.random.Random

class HomeShowNewSubAdapter(data: MutableList<MyNewHomeShowArtResultItemModel>?) :
    BaseQuickAdapter<MyNewHomeShowArtResultItemModel, BaseViewHolder>(
        R.layout.adapter_show_child_view, data
    ) {
    private var mItemClickCallBack: ItemClickCallBack? = null
    override fun convert(holder: BaseViewHolder, item: MyNewHomeShowArtResultItemModel) {
        // dp2px converts each height to pixels for the current display, and the table is rebuilt
        // on every bind.
        val heights: Array<Int> = arrayOf(
            DpUtils.dp2px(220f),
            DpUtils.dp2px(160f),
            DpUtils.dp2px(280f),
            DpUtils.dp2px(240f),
            DpUtils.dp2px(190f),
            DpUtils.dp2px(260f),
            DpUtils.dp2px(250f),
            DpUtils.dp2px(200f),
        )
        val ivExample: AppCompatImageView = holder.getView(R.id.ivExample)
        val rlItem: RelativeLayout = holder.getView(R.id.rlItem)
        val tvTypeName: TextView = holder.getView(R.id.tvTypeName)
        // pick an item height seeded by the position, so it stays the same on every bind
        val index: Int = Random(holder.layoutPosition).nextInt(0, 8)
        val params = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        params.height = heights[index]
        rlItem.layoutParams = params
        // Items with engine 22 or higher show type_name, and lower values such as 21 show
        // engine_name.
        tvTypeName.text = if (item.engine >= 22) item.type_name else item.engine_name
        logd("imgUrl: ${item.imgUrl}")
        // A new ObjectKey built from the current time gives each bind a different cache key, and
        // skipMemoryCache bypasses memory. So each bind requests the image again instead of
        // reusing an earlier result.
        GlideApp.with(context).load(item.imgUrl).placeholder(R.drawable.ic_place_holder)
            .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .signature(ObjectKey(System.currentTimeMillis())).into(ivExample)
        ivExample.setOnClickListener {
            if (mItemClickCallBack != null) {
                mItemClickCallBack!!.onMyItemClick(holder.layoutPosition, item, ivExample)
            }
        }
    }

    /** The same callback as a property, for the callers that assign it. */
    @set:JvmName("assignItemClickCallBack")
    var itemClickCallBack: ItemClickCallBack?
        get() = mItemClickCallBack
        set(value) {
            mItemClickCallBack = value
        }

    fun setItemClickCallBack(itemClickCallBack: ItemClickCallBack) {
        mItemClickCallBack = itemClickCallBack
    }


    interface ItemClickCallBack {
        fun onMyItemClick(
            position: Int,
            text: MyNewHomeShowArtResultItemModel,
            ivExample: AppCompatImageView
        )
    }
}
