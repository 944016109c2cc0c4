/*
 * Binds ImageDanceModel items into a staggered image grid where each row gets one of eight
 * heights, loads each url with Glide, and forwards taps, long presses and play taps through
 * ItemClickCallBack with the row's layout position. In edit mode every row shows a checkbox.
 * Toggling it records the layout position in selectedList and the model in selectedItemList, then
 * posts a "select_item" MyEvent with the count and totalCount. editModel switches the mode and
 * rebinds every row. setTotalNum sets the total those events report. delete(position, item) keeps
 * the position set in step after a row is removed, while delete() empties both selections.
 */
package com.prirara.ai.android.func.home

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirara.ai.android.R
import com.prirara.ai.android.app.GlideApp
import com.prirara.ai.android.db.ImageDanceModel
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DpUtils
import com.prirara.ai.android.utils.shiftAfterRemoved
import com.makeramen.roundedimageview.RoundedImageView
import kotlin.random.Random
import org.greenrobot.eventbus.EventBus

class ImageDanceAdapter(data: MutableList<ImageDanceModel>?) :
    BaseQuickAdapter<ImageDanceModel, BaseViewHolder>(R.layout.item_digital_avatar, data) {

    private var mItemClickCallBack: ItemClickCallBack? = null
    private var isEdit = false
    /**
     * Selected rows keyed by layout position; checkbox state on bind and the posted count are both
     * read from this set, not from selectedItemList.
     */
    private val selectedList: MutableSet<Int> = mutableSetOf()
    /**
     * Public so callers can read the chosen models directly; entries are matched through
     * ImageDanceModel's equals and hashCode, so they do not depend on positions.
     */
    val selectedItemList: MutableSet<ImageDanceModel> = mutableSetOf()
    /**
     * Total reported in every select_item event; stays 0 until setTotalNum is called.
     */
    private var totalCount = 0

    override fun convert(holder: BaseViewHolder, item: ImageDanceModel) {
        // candidate item heights, one is picked at random for a staggered look
        val heightArray = intArrayOf(
            DpUtils.dp2px(220f),
            DpUtils.dp2px(160f),
            DpUtils.dp2px(280f),
            DpUtils.dp2px(240f),
            DpUtils.dp2px(190f),
            DpUtils.dp2px(180f),
            DpUtils.dp2px(250f),
            DpUtils.dp2px(200f)
        )
        val ivTip = holder.getView<RoundedImageView>(R.id.ivTip)
        val rlItem = holder.getView<RelativeLayout>(R.id.rlItem)
        val ivCb = holder.getView<AppCompatImageView>(R.id.iv_cb)
        val ivPlay = holder.getView<AppCompatImageView>(R.id.iv_play)
        // Gives 0..7, one index per entry of heightArray, so adding a height means raising the
        // bound. Seeded by the item, so a row keeps its height when it is rebound.
        val random = Random(item.hashCode()).nextInt(0, 8)
        val params: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Example: if nextInt returns 2 the row is dp2px(280f) tall, and the MATCH_PARENT width
        // lets the grid column decide the width.
        params.height = heightArray[random]
        rlItem.layoutParams = params
        // Memory cache is skipped, so every rebind reloads the image from the disk cache or from
        // the url.
        GlideApp.with(context)
            .load(item.url)
            .placeholder(R.drawable.ic_place_holder)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .into(ivTip)
        ivTip.setOnClickListener {
            // layoutPosition is read when the tap happens, not at bind time, so it follows the row
            // if it has moved since binding.
            mItemClickCallBack?.onMyItemClick(holder.layoutPosition, item, ivTip)
        }
        ivTip.setOnLongClickListener(View.OnLongClickListener {
            mItemClickCallBack?.onMyItemLongClick(holder.layoutPosition, item, ivTip)
            // Returning true consumes the long press, so the plain click listener does not also
            // fire for the same gesture.
            return@OnLongClickListener true
        })
        ivPlay.setOnClickListener {
            mItemClickCallBack?.onItemPlayClick(
                holder.layoutPosition,
                item.url,
                item
            )
        }
        ivCb.visibility = if (isEdit) View.VISIBLE else View.GONE
        // Because selection is stored by position, a recycled view shows the state of the position
        // it is bound to now, not of the item it held before.
        ivCb.isSelected = selectedList.contains(holder.layoutPosition)
        // Leaving edit mode drops the position selections and selectedItemList on the next bind.
        if (!isEdit) {
            selectedList.clear()
            selectedItemList.clear()
        }
        ivCb.setOnClickListener {
            // When BtnUtils.isValidClick returns false the tap is ignored: nothing toggles and no
            // event is posted.
            if (BtnUtils.isValidClick()) {
                if (selectedList.contains(holder.layoutPosition)) {
                    selectedList.remove(holder.layoutPosition)
                    selectedItemList.remove(item)
                    ivCb.isSelected = false
                } else {
                    selectedList.add(holder.layoutPosition)
                    selectedItemList.add(item)
                    ivCb.isSelected = true
                }
                // Example: after setTotalNum(10) with three rows checked, the event carries num =
                // 3, totalNum = 10, isFrom = 2.
                EventBus.getDefault().post(MyEvent(msg = "select_item", num = selectedList.size, totalNum = totalCount, isFrom = 2))
            }
        }
    }

    fun setItemClickCallBack(itemClickCallBack: ItemClickCallBack) {
        mItemClickCallBack = itemClickCallBack
    }

    fun editModel(edit: Boolean) {
        isEdit = edit
        // Rebinds every row so the checkboxes show or hide.
        notifyDataSetChanged()
    }

    fun setTotalNum(size: Int) {
        totalCount = size
        // Posts right away so listeners get the new total together with the current count, for
        // example num = 0 when nothing is checked.
        EventBus.getDefault().post(MyEvent(msg = "select_item", num = selectedList.size, totalNum = totalCount, isFrom = 2))
    }

    /**
     * Call after the item at position has left the list: it unselects that position, passes it to
     * shiftAfterRemoved for the other entries and drops the model, but does not change the data,
     * rebind rows or post an event.
     */
    fun delete(position: Int, item: ImageDanceModel) {
        if (selectedList.contains(position)) {
            selectedList.remove(position)
        }
        selectedList.shiftAfterRemoved(position)
        if (selectedItemList.contains(item)) {
            selectedItemList.remove(item)
        }
    }

    /**
     * Clears both selections without posting an event or rebinding, so checkboxes on screen keep
     * their look until their rows are bound again.
     */
    fun delete() {
        if (selectedList.isNotEmpty()) {
            selectedList.clear()
        }
        if (selectedItemList.isNotEmpty()) {
            selectedItemList.clear()
        }
    }

    interface ItemClickCallBack {
        fun onMyItemClick(position: Int, text: ImageDanceModel, ivExample: RoundedImageView)
        fun onMyItemLongClick(position: Int, text: ImageDanceModel, ivExample: RoundedImageView)
        fun onItemPlayClick(position: Int, url: String, model: ImageDanceModel)
    }

}
