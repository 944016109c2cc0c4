/*
 * Binds MySRModel items into image cards for a staggered list and tracks which cards the user has
 * selected in edit mode. convert sizes each card, loads its image with Glide, forwards taps and
 * long presses to an optional ItemClickCallBack, and toggles selection. Selection lives in two
 * shared sets, one of layout positions and one of items, which convert, both delete methods and
 * editModel read or reset. Each selection toggle and each setTotalNum call post a "select_item"
 * event carrying the selected count and totalCount.
 */
package com.prirara.ai.android.func.home

import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirara.ai.android.R
import com.prirara.ai.android.app.GlideApp
import com.prirara.ai.android.db.MySRModel
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DpUtils
import com.prirara.ai.android.utils.shiftAfterRemoved
import com.makeramen.roundedimageview.RoundedImageView

import kotlin.random.Random

import org.greenrobot.eventbus.EventBus

class SRAdapter(data: MutableList<MySRModel>?): BaseQuickAdapter<MySRModel, BaseViewHolder>(R.layout.item_example, data) {

    /**
     * When false, each bind hides the selection marks and empties both selection sets.
     */
    private var isEdit = false

    interface ItemClickCallBack{
        fun onMyItemClick(position: Int, text: MySRModel, ivExample: RoundedImageView)
        fun onMyItemLongClick(position: Int, text: MySRModel, ivExample: RoundedImageView)
    }

    /**
     * Optional; with none set, taps on the image do nothing and long presses are only consumed.
     */
    private var mItemClickCallBack: ItemClickCallBack? = null

    fun setItemClickCallBack(itemClickCallBack: ItemClickCallBack){
        this.mItemClickCallBack = itemClickCallBack
    }

    override fun convert(holder: BaseViewHolder, item: MySRModel) {
        // Each bound item gets one of these heights at random for a staggered look
        val height = arrayOf(
            DpUtils.dp2px(220f), DpUtils.dp2px(160f), DpUtils.dp2px(280f),
            DpUtils.dp2px(240f), DpUtils.dp2px(190f), DpUtils.dp2px(180f),
            DpUtils.dp2px(250f), DpUtils.dp2px(200f)
        )

        val mIvExample = holder.getView<RoundedImageView>(R.id.ivExample)
        val layContent = holder.getView<RelativeLayout>(R.id.layContent)
        val ivSelected = holder.getView<AppCompatImageView>(R.id.ivSelected)

        // nextInt's upper bound is exclusive, so index is 0..7, matching the eight heights. It is
        // seeded by the item, so a rebound item keeps its size.
        val index = Random(item.hashCode()).nextInt(0, 8)
        // New params are built on every bind, so a recycled view never keeps the height of the
        // item it showed before.
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        params.height = height[index]
        layContent.layoutParams = params

        // The memory cache is skipped, so every rebind loads the image again through Glide's disk
        // cache or its source.
        GlideApp.with(context)
            .load(item.url)
            .placeholder(R.mipmap.pic_placeholder)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .into(mIvExample)

        mIvExample.setOnClickListener {
            mItemClickCallBack?.onMyItemClick(holder.layoutPosition, item, mIvExample)
        }
        mIvExample.setOnLongClickListener {
            mItemClickCallBack?.onMyItemLongClick(holder.layoutPosition, item, mIvExample)
            // Returning true consumes the long press, so the plain click listener does not also
            // fire for it.
            return@setOnLongClickListener true
        }

        ivSelected.visibility = if (isEdit) View.VISIBLE else View.GONE
        // Selection is keyed by layout position, so the mark belongs to the slot in the list
        // rather than to the item object.
        ivSelected.isSelected = selectedList.contains(holder.layoutPosition)

        // Leaving edit mode rebinds through notifyDataSetChanged, so binding the visible items is
        // what clears both sets.
        if (!isEdit) {
            selectedList.clear()
            selectedItemList.clear()
        }
        ivSelected.setOnClickListener {
            // Taps rejected by BtnUtils.isValidClick change nothing and post no event.
            if (BtnUtils.isValidClick()) {
                if (selectedList.contains(holder.layoutPosition)) {
                    selectedList.remove(holder.layoutPosition)
                    selectedItemList.remove(item)
                    ivSelected.isSelected = false
                } else {
                    selectedList.add(holder.layoutPosition)
                    selectedItemList.add(item)
                    ivSelected.isSelected = true
                }
                EventBus.getDefault().post(MyEvent("select_item", "", "", null, null, null, null, null, selectedList.size, totalCount, 3))
            }
        }
    }

    /**
     * Rebinds every item so the marks show or hide; with edit false, those binds also wipe the
     * selection.
     */
    fun editModel(edit: Boolean) {
        this.isEdit = edit
        notifyDataSetChanged()
    }

    /**
     * Only reported in events; nothing here checks the selection count against it.
     */
    private var totalCount: Int = 0
    fun setTotalNum(size: Int) {
        this.totalCount = size
        EventBus.getDefault().post(MyEvent("select_item", "", "", null, null, null, null, null, selectedList.size, totalCount, 3))
    }

    private val selectedList = mutableSetOf<Int>()
    val selectedItemList = mutableSetOf<MySRModel>()

    /**
     * Drops one removed card from both sets, then hands the position set and the removed position
     * to shiftAfterRemoved.
     */
    fun delete(position: Int, item: MySRModel) {
        if (selectedList.contains(position)) {
            selectedList.remove(position)
        }
        selectedList.shiftAfterRemoved(position)
        if (selectedItemList.contains(item)) {
            selectedItemList.remove(item)
        }
    }

    /**
     * Empties both selection sets without posting an event or rebinding the list.
     */
    fun delete() {
        if (!selectedList.isNullOrEmpty()) {
            selectedList.clear()
        }
        if (!selectedItemList.isNullOrEmpty()) {
            selectedItemList.clear()
        }
    }
}
