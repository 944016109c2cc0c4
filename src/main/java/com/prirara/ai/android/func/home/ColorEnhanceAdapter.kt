/*
 * Lays out color-enhanced images in a staggered grid and manages a checkbox selection that appears
 * only in edit mode. Each bind sizes the row from a fixed list of heights, loads item.path through
 * Glide, routes taps and long taps to the ItemClickCallBack, and wires the checkbox. The selection
 * is kept twice: as positions in selectedList and as ColorModel objects in selectedItemList. Each
 * change posts a "select_item" event with the count and the total given to setTotalNum. editModel
 * switches the mode and rebinds, and the delete methods trim or empty both sets.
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
import com.prirara.ai.android.db.ColorModel
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DpUtils
import com.prirara.ai.android.utils.shiftAfterRemoved
import com.makeramen.roundedimageview.RoundedImageView

import kotlin.random.Random

import org.greenrobot.eventbus.EventBus

class ColorEnhanceAdapter(data: MutableList<ColorModel>?) :
    BaseQuickAdapter<ColorModel, BaseViewHolder>(R.layout.item_style_color_enhance, data) {
    /**
     * While this is false, rows hide their checkbox and each bind clears the selection.
     */
    private var isEdit = false
    /**
     * Only setTotalNum changes it. It is reported as totalNum in every "select_item" event.
     */
    private var totalCount = 0
    /**
     * Positions of the checked rows. Its size is the num sent in each event.
     */
    private val selectedList: MutableSet<Int> = LinkedHashSet()
    /**
     * Checked models in insertion order, kept in step with selectedList. It is public for callers
     * to read.
     */
    val selectedItemList: MutableSet<ColorModel> = LinkedHashSet()
    private var mItemClickCallBack: ItemClickCallBack? = null

    interface ItemClickCallBack {
        fun onMyItemClick(position: Int, text: ColorModel, ivExample: RoundedImageView)
        fun onMyItemLongClick(position: Int, text: ColorModel, ivExample: RoundedImageView)
    }

    override fun convert(holder: BaseViewHolder, item: ColorModel) {
        // Each item gets a random height for a staggered grid look
        val heights = mutableListOf(
            DpUtils.dp2px(220f), DpUtils.dp2px(160f), DpUtils.dp2px(280f),
            DpUtils.dp2px(240f), DpUtils.dp2px(190f), DpUtils.dp2px(180f),
            DpUtils.dp2px(250f), DpUtils.dp2px(200f)
        )
        val ivTip = holder.getView<RoundedImageView>(R.id.iv)
        val root = holder.getView<RelativeLayout>(R.id.rl_root)
        val ivCb = holder.getView<AppCompatImageView>(R.id.iv_cb)
        // Seeded by the item, so an item keeps its height after rebinding.
        val p = Random(item.hashCode()).nextInt(0, heights.size)
        // The WRAP_CONTENT height is overridden by the chosen fixed height.
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // With eight heights, p ranges over 0 to 7. For example, p = 5 gives a height of
        // dp2px(180f).
        params.height = heights[p]
        root.layoutParams = params
        // The memory cache is skipped, so each rebind reloads from disk or source, and the
        // placeholder shows until that load finishes.
        GlideApp.with(context).load(item.path)
            .placeholder(R.mipmap.placeholder)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .into(ivTip)
        ivTip.setOnClickListener {
            if (null != mItemClickCallBack) {
                // The position is taken at tap time, so it follows the row if the row has moved
                // since it was bound.
                mItemClickCallBack!!.onMyItemClick(holder.layoutPosition, item, ivTip)
            }
        }
        ivTip.setOnLongClickListener {
            if (null != mItemClickCallBack) {
                mItemClickCallBack!!.onMyItemLongClick(holder.layoutPosition, item, ivTip)
            }
            // Consumes the long press so that the click listener does not also run.
            true
        }
        ivCb.visibility = if (isEdit) View.VISIBLE else View.GONE
        // Read before the clear below; leaving edit mode empties positions and selectedItemList on
        // the next bind.
        ivCb.isSelected = selectedList.contains(holder.layoutPosition)
        if (!isEdit) {
            selectedList.clear()
            selectedItemList.clear()
        }
        ivCb.setOnClickListener {
            // Taps that isValidClick rejects are ignored and send no event.
            if (BtnUtils.isValidClick()) {
                // Adds or removes the row in both sets at once. For example, with 3 rows checked,
                // unchecking one posts num 2.
                if (selectedList.contains(holder.layoutPosition)) {
                    selectedList.remove(holder.layoutPosition)
                    selectedItemList.remove(item)
                    ivCb.isSelected = false
                } else {
                    selectedList.add(holder.layoutPosition)
                    selectedItemList.add(item)
                    ivCb.isSelected = true
                }
                EventBus.getDefault().post(
                    MyEvent(
                        "select_item",
                        num = selectedList.size, totalNum = totalCount,
                        isFrom = 2
                    )
                )
            }
        }
    }

    fun setItemClickCallBack(itemClickCallBack: ItemClickCallBack) {
        this.mItemClickCallBack = itemClickCallBack
    }

    fun editModel(edit: Boolean) {
        // The full rebind applies the new checkbox visibility to every row. When edit is off, the
        // sets are emptied as rows bind.
        this.isEdit = edit
        notifyDataSetChanged()
    }

    /**
     * Posts immediately, so the listener gets the new total with the current count even before any
     * checkbox changes.
     */
    fun setTotalNum(size: Int) {
        totalCount = size
        EventBus.getDefault().post(
            MyEvent(
                "select_item",
                num = selectedList.size, totalNum = totalCount,
                isFrom = 2
            )
        )
    }

    /**
     * Use this when the row at position leaves the list. It removes the row from both sets and
     * hands position to shiftAfterRemoved for the remaining entries. No adapter notification is
     * sent.
     */
    fun delete(position: Int, item: ColorModel) {
        if (selectedList.contains(position)) {
            selectedList.remove(position)
        }
        selectedList.shiftAfterRemoved(position)
        if (selectedItemList.contains(item)) {
            selectedItemList.remove(item)
        }
    }

    /**
     * Clears both sets but neither rebinds rows nor posts an event.
     */
    fun delete() {
        if (selectedList.isNotEmpty()) {
            selectedList.clear()
        }
        if (selectedItemList.isNotEmpty()) {
            selectedItemList.clear()
        }
    }

}
