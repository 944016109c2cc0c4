/*
 * Shows Img2AnimeModel results as a staggered grid of rounded images, with an edit mode in which
 * each card has a check box. Selection is kept in two sets: selectedItemList holds the checked
 * items and drives the check marks, while selectedList holds those rows' positions. Each toggle
 * posts a select_item MyEvent on EventBus with the checked count and the total set through
 * setTotalNum. editModel switches the mode and rebinds every row, and the delete methods remove
 * entries from both sets.
 */
package com.prirara.ai.android.func.home

import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirara.ai.android.R
import com.prirara.ai.android.app.GlideApp
import com.prirara.ai.android.db.Img2AnimeModel
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DpUtils
import com.prirara.ai.android.utils.shiftAfterRemoved
import com.makeramen.roundedimageview.RoundedImageView
import kotlin.random.Random
import org.greenrobot.eventbus.EventBus

class Image2AnimeAdapter(data: MutableList<Img2AnimeModel>?) :
    BaseQuickAdapter<Img2AnimeModel, BaseViewHolder>(R.layout.adapter_image_to_anime_view, data) {
    private var mItemClickCallBack: ItemClickCallBack? = null
    private var isEdit = false
    /**
     * Holds the positions of checked rows alongside selectedItemList. It is emptied on any bind
     * that happens while edit mode is off.
     */
    private val selectedList: MutableSet<Int> = mutableSetOf()
    /**
     * Public so callers can read the checked items, and membership uses the item's equals and
     * hashCode.
     */
    val selectedItemList: MutableSet<Img2AnimeModel> = mutableSetOf()
    /**
     * The total reported in select_item events, which stays 0 until setTotalNum is called.
     */
    private var totalCount: Int = 0


    override fun convert(holder: BaseViewHolder, item: Img2AnimeModel) {
        val heights: Array<Int> = arrayOf(
            DpUtils.dp2px(220f),
            DpUtils.dp2px(160f),
            DpUtils.dp2px(280f),
            DpUtils.dp2px(240f),
            DpUtils.dp2px(190f),
            DpUtils.dp2px(180f),
            DpUtils.dp2px(250f),
            DpUtils.dp2px(200f),
        )
        val ivExample: RoundedImageView = holder.getView(R.id.ivExample)
        val rlItem: RelativeLayout = holder.getView(R.id.rlContent)
        val ckSel: AppCompatImageView = holder.getView(R.id.ckSel)
        // pick a per-item height for a staggered look that stays the same across binds
        val index: Int = Random(item.url.hashCode()).nextInt(0, 8)
        val params = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        params.height = heights[index]
        rlItem.layoutParams = params
        // AUTOMATIC disk caching without the memory cache means a rebind may read the image from
        // disk but never from memory.
        GlideApp.with(context).load(item.url).placeholder(R.drawable.ic_place_holder)
            .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(ivExample)
        ivExample.setOnClickListener {
            if (mItemClickCallBack != null) {
                mItemClickCallBack!!.onMyItemClick(holder.layoutPosition, item, ivExample)
            }
        }
        // Returning true consumes the long press, so no tap follows it.
        ivExample.setOnLongClickListener {
            if (mItemClickCallBack != null) {
                mItemClickCallBack!!.onMyItemLongClick(holder.layoutPosition, item, ivExample)
            }
            true
        }
        ckSel.visibility = if (isEdit) View.VISIBLE else View.GONE
        // The check mark is read from selectedItemList, so it follows the item even when the row
        // is recycled to another position.
        ckSel.isSelected = selectedItemList.contains(item)
        // Binding with edit mode off clears the position set, while selectedItemList keeps its
        // items.
        if (!isEdit) selectedList.clear()
        ckSel.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                // The check state is keyed by the item, not by the row's layoutPosition.
                if (selectedItemList.contains(item)) {
                    selectedList.remove(holder.layoutPosition)
                    selectedItemList.remove(item)
                    ckSel.isSelected = false
                } else {
                    selectedList.add(holder.layoutPosition)
                    selectedItemList.add(item)
                    ckSel.isSelected = true
                }
                // The event carries the new checked count and totalCount, for example num 3 and
                // totalNum 12 after the third check in a list of 12.
                EventBus.getDefault().post(
                    MyEvent("select_item", num = selectedItemList.size, totalNum = totalCount, isFrom = 2)
                )
            }
        }
    }

    fun setItemClickCallBack(itemClickCallBack: ItemClickCallBack) {
        mItemClickCallBack = itemClickCallBack
    }

    /**
     * notifyDataSetChanged rebinds every row, which shows or hides the check boxes. When edit mode
     * is turned off, each rebind also empties selectedList.
     */
    fun editModel(edit: Boolean) {
        isEdit = edit
        notifyDataSetChanged()
    }

    /**
     * Posts right away so listeners see the new total. num here is the size of the position set,
     * not of selectedItemList.
     */
    fun setTotalNum(size: Int) {
        totalCount = size
        EventBus.getDefault().post(
            MyEvent("select_item", num = selectedList.size, totalNum = totalCount, isFrom = 2)
        )

    }


    interface ItemClickCallBack {
        fun onMyItemClick(
            position: Int,
            text: Img2AnimeModel,
            ivExample: RoundedImageView
        )

        fun onMyItemLongClick(
            position: Int,
            text: Img2AnimeModel,
            ivExample: RoundedImageView
        )
    }

    /**
     * Removes the deleted row's position and item from the selection, then passes the position set
     * and the removed position to shiftAfterRemoved.
     */
    fun delete(position: Int, item: Img2AnimeModel) {
        if (selectedList.contains(position)) selectedList.remove(position)
        selectedList.shiftAfterRemoved(position)
        if (selectedItemList.contains(item)) selectedItemList.remove(item)
    }

    /**
     * Clears both selection sets at once, and the isNotEmpty checks only skip sets that are
     * already empty.
     */
    fun delete() {
        if (selectedList.isNotEmpty()) selectedList.clear()
        if (selectedItemList.isNotEmpty()) selectedItemList.clear()
    }

}
