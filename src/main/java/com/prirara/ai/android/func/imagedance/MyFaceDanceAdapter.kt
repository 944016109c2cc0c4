/*
 * Lays out finished image items in rows of varying height and drives an edit mode in which rows
 * can be selected. Taps, long presses and play taps are forwarded to the ItemClickCallBack passed
 * to setItemClickCallBack. editModel toggles edit mode and rebinds every row. Selection is kept
 * twice, as layout positions in selectedList and as items in selectedItemList. Every toggle and
 * every setTotalNum call posts a "select_item" MyEvent on the default EventBus with the selected
 * count and the total; the delete methods let callers keep both sets in step with removed rows.
 */
package com.prirara.ai.android.func.imagedance

import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirara.ai.android.R
import com.prirara.ai.android.app.GlideApp
import com.prirara.ai.android.db.ImageSingModel
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DpUtils
import com.prirara.ai.android.utils.shiftAfterRemoved
import com.makeramen.roundedimageview.RoundedImageView
import kotlin.random.Random
import org.greenrobot.eventbus.EventBus

class MyFaceDanceAdapter(data: MutableList<ImageSingModel>?) :
    BaseQuickAdapter<ImageSingModel, BaseViewHolder>(R.layout.layout_my_image_sing_item, data) {
    private var isEdit: Boolean = false
    private var totalCount: Int = 0
    private val selectedList: MutableSet<Int> = mutableSetOf()
    /**
     * Public so callers can read which items are chosen. Items are compared by equality, so two
     * equal items share one entry here while their positions take two entries in selectedList.
     */
    val selectedItemList: MutableSet<ImageSingModel> = mutableSetOf()
    override fun convert(holder: BaseViewHolder, item: ImageSingModel) {
        val ivExample = holder.getView<RoundedImageView>(R.id.ivExample)
        val rlExample = holder.getView<RelativeLayout>(R.id.rlExample)
        val ic_select = holder.getView<AppCompatImageView>(R.id.ic_select)
        val btnPlay = holder.getView<AppCompatImageView>(R.id.btnPlay)

        // Eight candidate heights in px. The pick is seeded by the item, so a row keeps its height
        // when it is rebound, for example after notifyDataSetChanged.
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
        // nextInt(0, 8) returns 0 to 7, matching the eight entries of arr.
        val nextInt = Random(item.hashCode()).nextInt(0, 8)
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the height is then replaced with the chosen
        // pixel value.
        val layoutParams = FrameLayout.LayoutParams(-1, -2).also {
            it.height = arr[nextInt]
        }
        rlExample.layoutParams = layoutParams
        // The memory cache is skipped, so every bind loads the image again from the disk cache or
        // its source.
        GlideApp.with(context).load(item.url)
            .placeholder(R.drawable.ic_placeholder_square)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .into(ivExample)

        ivExample.setOnClickListener {
            mItemClickCallBack?.onMyItemClick(holder.layoutPosition, item, ivExample)
        }
        ivExample.setOnLongClickListener {
            mItemClickCallBack?.onMyItemLongClick(holder.layoutPosition, item, ivExample)
            // Returning true consumes the long press, so no click is delivered after it.
            return@setOnLongClickListener true
        }
        btnPlay.setOnClickListener {
            mItemClickCallBack?.onItemPlayClick(
                holder.layoutPosition, item.url,
                item
            )
        }
        ic_select.visibility = if (isEdit) View.VISIBLE else View.GONE
        // Selection is looked up by position, so the icon state follows the row position rather
        // than the item.
        ic_select.isSelected = selectedList.contains(holder.layoutPosition)
        // Outside edit mode the position set and selectedItemList are emptied on each bind.
        if (!isEdit) {
            selectedList.clear()
            selectedItemList.clear()
        }

        ic_select.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                if (selectedList.contains(holder.layoutPosition)) {
                    selectedList.remove(holder.layoutPosition)
                    selectedItemList.remove(item)
                    ic_select.isSelected = false
                } else {
                    selectedList.add(holder.layoutPosition)
                    selectedItemList.add(item)
                    ic_select.isSelected = true
                }
                // The count comes from selectedList, not selectedItemList. totalNum is the value
                // from the last setTotalNum call, and 0 until that is called.
                EventBus.getDefault().post(MyEvent("select_item", num = selectedList.size, totalNum = totalCount, isFrom = 2))
            }
        }
    }

    private var mItemClickCallBack: ItemClickCallBack? = null

    interface ItemClickCallBack {
        fun onItemPlayClick(position: Int, text: String, textView: ImageSingModel)
        fun onMyItemClick(position: Int, text: ImageSingModel, ivExample: RoundedImageView)
        fun onMyItemLongClick(position: Int, text: ImageSingModel, ivExample: RoundedImageView)
    }

    fun setItemClickCallBack(itemClickCallBack: ItemClickCallBack) {
        mItemClickCallBack = itemClickCallBack

    }

    fun editModel(edit: Boolean) {
        isEdit = edit
        notifyDataSetChanged()
    }

    fun setTotalNum(size: Int) {
        totalCount = size
        // Posts right away so listeners see the new total together with the current selection
        // count.
        EventBus.getDefault().post(MyEvent("select_item", num = selectedList.size, totalNum = totalCount, isFrom = 2))
    }

    fun delete(position: Int, item: ImageSingModel) {
        if (selectedList.contains(position)) {
            selectedList.remove(position)
        }
        // The deleted position is taken out of the set before shiftAfterRemoved is called with it.
        selectedList.shiftAfterRemoved(position)
        if (selectedItemList.contains(item)) {
            selectedItemList.remove(item)
        }
    }

    fun delete() {
        if (selectedList.isNotEmpty()){
            selectedList.clear()
        }
        if (selectedItemList.isNotEmpty()){
            selectedItemList.clear()
        }
    }
}
