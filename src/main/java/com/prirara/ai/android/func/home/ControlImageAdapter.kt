/*
 * Shows control images in a grid of varied-height rows, each with an engine label, and supports
 * multi-selection in edit mode. A bind picks a height, loads item.url with Glide, sets the label
 * from item.engine, forwards taps and long taps to the ItemClickCallBack, and wires the checkbox.
 * Selected rows are stored as positions in selectedList and as models in selectedItemList, and the
 * two are changed together. Every toggle, and every setTotalNum call, posts a "select_item" event
 * with the selected count and the total. editModel switches the mode by rebinding all rows, and
 * the delete methods keep the sets consistent as rows are removed.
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
import com.prirara.ai.android.db.ControlModel
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DpUtils
import com.prirara.ai.android.views.LabelView
import com.prirara.ai.android.utils.shiftAfterRemoved
import com.makeramen.roundedimageview.RoundedImageView

import kotlin.random.Random

import org.greenrobot.eventbus.EventBus

class ControlImageAdapter(data: MutableList<ControlModel>?) :
    BaseQuickAdapter<ControlModel, BaseViewHolder>(R.layout.item_style_image_control, data) {
    /**
     * While false, checkboxes are hidden and each bind empties both selection sets.
     */
    private var isEdit = false
    /**
     * Total reported with every "select_item" event. It is 0 until setTotalNum is called.
     */
    private var totalCount = 0
    /**
     * Adapter positions of the checked rows. Its size is the count sent to listeners.
     */
    private val selectedList: MutableSet<Int> = LinkedHashSet()
    /**
     * Checked models in the order they were picked. It is public and mirrors selectedList.
     */
    val selectedItemList: MutableSet<ControlModel> = LinkedHashSet()
    /**
     * When this is null, taps and long taps on the image have no effect.
     */
    private var mItemClickCallBack: ItemClickCallBack? = null

    interface ItemClickCallBack {
        fun onMyItemClick(position: Int, text: ControlModel, ivExample: RoundedImageView)
        fun onMyItemLongClick(position: Int, text: ControlModel, ivExample: RoundedImageView)
    }

    override fun convert(holder: BaseViewHolder, item: ControlModel) {
        // Each item gets a random height for a staggered grid look
        val heights = mutableListOf(
            DpUtils.dp2px(220f), DpUtils.dp2px(160f), DpUtils.dp2px(280f),
            DpUtils.dp2px(240f), DpUtils.dp2px(190f), DpUtils.dp2px(180f),
            DpUtils.dp2px(250f), DpUtils.dp2px(200f)
        )
        val ivTip = holder.getView<RoundedImageView>(R.id.iv)
        val root = holder.getView<RelativeLayout>(R.id.rl_root)
        val ivCb = holder.getView<AppCompatImageView>(R.id.iv_cb)
        val labelView = holder.getView<LabelView>(R.id.labelView)
        // Unseeded, so a row's height is drawn again each time the row is bound.
        val p = Random.nextInt(0, heights.size)
        // The WRAP_CONTENT height is replaced by the random fixed height.
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // Example: p = 0 sets the row to dp2px(220f) pixels, and p = 7 sets it to dp2px(200f).
        params.height = heights[p]
        root.layoutParams = params
        // Skipping the memory cache means each bind fetches from the disk cache or the source,
        // showing the placeholder meanwhile.
        GlideApp.with(context).load(item.url)
            .placeholder(R.mipmap.placeholder)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .into(ivTip)
        // Engine 11 shows "Real" and any other value shows "Anime". A null engine clears the text.
        val engine = item.engine
        if (engine != null) {
            when (engine.toInt()) {
                11 -> labelView.text = "Real"
                else -> labelView.text = "Anime"
            }
        } else {
            labelView.text = ""
        }
        ivTip.setOnClickListener {
            if (null != mItemClickCallBack) {
                // layoutPosition is read when tapped, so the callback gets the row's current
                // index.
                mItemClickCallBack!!.onMyItemClick(holder.layoutPosition, item, ivTip)
            }
        }
        ivTip.setOnLongClickListener {
            if (null != mItemClickCallBack) {
                mItemClickCallBack!!.onMyItemLongClick(holder.layoutPosition, item, ivTip)
            }
            // True consumes the long press, so no click follows it.
            true
        }
        ivCb.visibility = if (isEdit) View.VISIBLE else View.GONE
        // Read before the clear below; outside edit mode both positions and models are emptied on
        // the next bind.
        ivCb.isSelected = selectedList.contains(holder.layoutPosition)
        if (!isEdit) {
            selectedList.clear()
            selectedItemList.clear()
        }
        ivCb.setOnClickListener {
            // If isValidClick returns false, the tap is dropped and no event is posted.
            if (BtnUtils.isValidClick()) {
                // Both sets change together so that num always counts the checked models. For
                // example, checking rows 0 and 2 posts num 1 and then num 2.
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
        // Rebinding every row applies the new checkbox visibility. Leaving edit mode also clears
        // both sets during those binds.
        this.isEdit = edit
        notifyDataSetChanged()
    }

    /**
     * Sends the event right away so listeners show the new total with the current count.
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
     * Call this when the row at position is removed. It drops the row from both sets and gives
     * position to shiftAfterRemoved for the remaining positions. It does not notify the adapter.
     */
    fun delete(position: Int, item: ControlModel) {
        if (selectedList.contains(position)) {
            selectedList.remove(position)
        }
        selectedList.shiftAfterRemoved(position)
        if (selectedItemList.contains(item)) {
            selectedItemList.remove(item)
        }
    }

    /**
     * Empties both sets. No event is posted and no row is rebound.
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
