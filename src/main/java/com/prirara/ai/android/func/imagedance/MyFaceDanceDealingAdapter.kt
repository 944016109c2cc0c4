/*
 * Binds in-progress image items with the same item-seeded row heights as MyFaceDanceAdapter,
 * loading each image through Glide with the memory cache skipped. Rows here only show an image,
 * since convert registers no listeners. The adapter keeps the same edit flag, total count and
 * selection sets as MyFaceDanceAdapter. setTotalNum posts the same "select_item" EventBus message
 * built from these fields.
 */
package com.prirara.ai.android.func.imagedance

import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirara.ai.android.R
import com.prirara.ai.android.app.GlideApp
import com.prirara.ai.android.db.ImageSingDealingModel
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.utils.DpUtils
import com.makeramen.roundedimageview.RoundedImageView
import kotlin.random.Random
import org.greenrobot.eventbus.EventBus

class MyFaceDanceDealingAdapter(data: MutableList<ImageSingDealingModel>?) :
    BaseQuickAdapter<ImageSingDealingModel, BaseViewHolder>(R.layout.layout_my_image_sing_dealing_item, data) {
    private var isEdit: Boolean = false
    private var totalCount: Int = 0
    private val selectedList: MutableSet<Int> = mutableSetOf()
    private val selectedItemList: MutableSet<ImageSingDealingModel> = mutableSetOf()
    override fun convert(holder: BaseViewHolder, item: ImageSingDealingModel) {
        val ivExample = holder.getView<RoundedImageView>(R.id.ivExample)
        val rlExample = holder.getView<RelativeLayout>(R.id.rlExample)
        // Same eight pixel heights as MyFaceDanceAdapter. One is picked at random, seeded by the
        // item, so row heights stay the same on rebind.
        val arr = arrayOf(
            DpUtils.dp2px(220f),
            DpUtils.dp2px(160f),
            DpUtils.dp2px(280f),
            DpUtils.dp2px(240f),
            DpUtils.dp2px(190f),
            DpUtils.dp2px(180f),
            DpUtils.dp2px(250f),
            DpUtils.dp2px(200f)
        )
        // Seeding with item.hashCode() ties the pick to the item's hash, so equal items get the
        // same height. nextInt(0, 8) keeps the index in 0 to 7.
        val nextInt = Random(item.hashCode()).nextInt(0, 8)
        // Width matches the parent; the wrap-content height is replaced by the chosen value.
        val layoutParams = FrameLayout.LayoutParams(-1, -2).also {
            it.height = arr[nextInt]
        }
        rlExample.layoutParams = layoutParams
        // skipMemoryCache(true) makes every bind fetch again from disk or the source instead of
        // the in-memory cache.
        GlideApp.with(context).load(item.url)
            .placeholder(R.drawable.ic_placeholder_square)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .into(ivExample)


    }

    private var mItemClickCallBack: ItemClickCallBack? = null

    interface ItemClickCallBack {
        fun onItemClick(position: Int, isEditModel: Boolean, item: ImageSingDealingModel?)
        fun onDeleteItem(item: ImageSingDealingModel)
    }

    fun setItemClickCallBack(itemClickCallBack: ItemClickCallBack) {
        mItemClickCallBack = itemClickCallBack

    }

    /**
     * Forces a full rebind.
     */
    fun editModel(edit: Boolean) {
        isEdit = edit
        notifyDataSetChanged()
    }

    fun setTotalNum(size: Int) {
        totalCount = size
        // isFrom = 2 is the same value MyFaceDanceAdapter sends.
        EventBus.getDefault().post(MyEvent("select_item", num = selectedList.size, totalNum = totalCount, isFrom = 2))
    }

}
