/*
 * Binds avatar images into a staggered grid and tracks a multi-selection that is visible only in
 * edit mode. Each bind sizes the row, loads the image with Glide, passes taps and long taps to the
 * ItemClickCallBack, and wires a checkbox. The checkbox state lives in two parallel sets, one of
 * adapter positions and one of the matching models. Each selection change, and each setTotalNum
 * call, posts a "select_item" event with the selected count and the total. editModel rebinds all
 * rows, and the delete methods keep both sets in step when rows go away.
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
import com.prirara.ai.android.db.AvatarModel
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DpUtils
import com.prirara.ai.android.utils.shiftAfterRemoved
import com.makeramen.roundedimageview.RoundedImageView

import kotlin.random.Random

import org.greenrobot.eventbus.EventBus

class AvatarImageAdapter(data: MutableList<AvatarModel>?) :
    BaseQuickAdapter<AvatarModel, BaseViewHolder>(R.layout.item_avatar_image, data) {
    /**
     * Read during each bind: it shows the checkboxes, and when it is false the bind clears the
     * selection.
     */
    private var isEdit = false
    /**
     * Total sent in each "select_item" event. It starts at 0 and changes only through setTotalNum.
     */
    private var totalCount = 0
    /**
     * Selected adapter positions, kept in step with selectedItemList. delete(position, item)
     * adjusts them after a row is removed.
     */
    private val selectedList: MutableSet<Int> = LinkedHashSet()
    /**
     * Selected models in the order they were picked, since LinkedHashSet keeps insertion order. It
     * is public so callers can read it.
     */
    val selectedItemList: MutableSet<AvatarModel> = LinkedHashSet()
    /**
     * Optional. While it is null, taps and long taps on the image do nothing.
     */
    private var mItemClickCallBack: ItemClickCallBack? = null

    interface ItemClickCallBack {
        fun onMyItemClick(position: Int, text: AvatarModel, ivExample: RoundedImageView)
        fun onMyItemLongClick(position: Int, text: AvatarModel, ivExample: RoundedImageView)
    }

    override fun convert(holder: BaseViewHolder, item: AvatarModel) {
        // Each item gets a random height for a staggered grid look
        val heights = mutableListOf(
            DpUtils.dp2px(220f), DpUtils.dp2px(160f), DpUtils.dp2px(280f),
            DpUtils.dp2px(240f), DpUtils.dp2px(190f), DpUtils.dp2px(180f),
            DpUtils.dp2px(250f), DpUtils.dp2px(200f)
        )
        val ivTip = holder.getView<RoundedImageView>(R.id.iv)
        val root = holder.getView<RelativeLayout>(R.id.rl_root)
        val ivCb = holder.getView<AppCompatImageView>(R.id.iv_cb)
        // The height is seeded by the item, so a rebound item keeps its height.
        val p = Random(item.hashCode()).nextInt(0, heights.size)
        // The WRAP_CONTENT height is replaced just below by the random fixed height.
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // nextInt(0, 8) yields an index from 0 to 7. For example, p = 2 makes the row dp2px(280f)
        // pixels tall.
        params.height = heights[p]
        root.layoutParams = params
        // The memory cache is skipped, so every bind loads again from Glide's disk cache or from
        // the source, and the placeholder shows until that load finishes.
        GlideApp.with(context).load(item.url)
            .placeholder(R.mipmap.placeholder)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .into(ivTip)
        ivTip.setOnClickListener {
            if (null != mItemClickCallBack) {
                // layoutPosition is read when the tap happens, not when the row was bound, so it
                // gives the row's current place.
                mItemClickCallBack!!.onMyItemClick(holder.layoutPosition, item, ivTip)
            }
        }
        ivTip.setOnLongClickListener {
            if (null != mItemClickCallBack) {
                mItemClickCallBack!!.onMyItemLongClick(holder.layoutPosition, item, ivTip)
            }
            // Returning true consumes the long press, so a plain click does not fire after it.
            true
        }
        ivCb.visibility = if (isEdit) View.VISIBLE else View.GONE
        // Checked state is read before the clear below; once edit mode is off, positions and
        // selectedItemList empty on the next bind.
        ivCb.isSelected = selectedList.contains(holder.layoutPosition)
        if (!isEdit) {
            selectedList.clear()
            selectedItemList.clear()
        }
        ivCb.setOnClickListener {
            // A tap that BtnUtils.isValidClick rejects changes neither set and posts nothing.
            if (BtnUtils.isValidClick()) {
                // Both sets are toggled together so that the count matches the models. For
                // example, with {1, 4} selected, tapping row 4 leaves {1} and posts num 1.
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
        this.isEdit = edit
        // Rebinds every row so that checkbox visibility follows the flag. Turning edit off also
        // empties both sets during those binds.
        notifyDataSetChanged()
    }

    /**
     * Posts at once so a listener sees the new total alongside the current count, for example 0 of
     * 12 before anything is picked.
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
     * Call this when the row at position is removed. It drops that row from both sets and passes
     * position to shiftAfterRemoved on the remaining positions. It does not notify the adapter.
     */
    fun delete(position: Int, item: AvatarModel) {
        if (selectedList.contains(position)) {
            selectedList.remove(position)
        }
        selectedList.shiftAfterRemoved(position)
        if (selectedItemList.contains(item)) {
            selectedItemList.remove(item)
        }
    }

    /**
     * Empties both selections without posting an event or rebinding any row.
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
