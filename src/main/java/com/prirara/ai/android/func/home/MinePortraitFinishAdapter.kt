/*
 * Binds each PortraitFinishModel into a grid cell with a fixed-per-url height, an image loaded
 * through Glide, a type label, and an edit-mode checkbox. Taps and long presses on the image go to
 * an optional ItemClickCallBack. Selection lives in a position set and a model set, which are
 * toggled together by the checkbox. Each toggle posts a "select_item" MyEvent with the selected
 * count and totalCount. editModel rebinds every row, and binding while edit mode is off empties
 * both sets.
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
import com.prirara.ai.android.db.PortraitFinishModel
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DpUtils
import com.prirara.ai.android.views.LabelView
import com.makeramen.roundedimageview.RoundedImageView

import kotlin.random.Random

import org.greenrobot.eventbus.EventBus

class MinePortraitFinishAdapter(data: MutableList<PortraitFinishModel>?) : BaseQuickAdapter<PortraitFinishModel, BaseViewHolder>(
    R.layout.item_mine_portrait_finish_layout, data) {
    /**
     * Receivers get the row's layout position at click time, the model, and the image view that
     * was touched.
     */
    interface ItemClickCallBack {
        fun onMyItemClick(position: Int, text: PortraitFinishModel, ivExample: RoundedImageView)
        fun onMyItemLongClick(position: Int, text: PortraitFinishModel, ivExample: RoundedImageView)
    }

    private var mItemClickCallBack: ItemClickCallBack? = null
    private var isEdit = false
    /**
     * Reported only inside "select_item" events; it comes from setTotalNum and is not derived from
     * the adapter's data size.
     */
    private var totalCount = 0
    /**
     * Selection is kept twice, by layout position and by model for the checkbox state and callers;
     * update both together.
     */
    private val selectedList = mutableSetOf<Int>()
    val selectedItemList = mutableSetOf<PortraitFinishModel>()
    override fun convert(holder: BaseViewHolder, item: PortraitFinishModel) {
        val ivTip = holder.getView<RoundedImageView>(R.id.ivRiv)
        val rlRoot = holder.getView<RelativeLayout>(R.id.rlRoot)
        val ivCb = holder.getView<AppCompatImageView>(R.id.ivCb)
        val ivVideoFlag = holder.getView<LabelView>(R.id.ivVideoFlag)
        // Each item picks one of eight heights, seeded by its image url, so a row keeps its height
        // whenever it is rebound.
        val dps = arrayOf(DpUtils.dp2px(220f), DpUtils.dp2px(160f), DpUtils.dp2px(280f), DpUtils.dp2px(240f),
            DpUtils.dp2px(190f), DpUtils.dp2px(180f), DpUtils.dp2px(250f), DpUtils.dp2px(200f))
        // nextInt(0, 8) yields an index from 0 to 7, so two rows with the same url always get the
        // same height.
        val index = Random(item.imgUrl.hashCode()).nextInt(0, dps.size)
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.height = dps[index]
        rlRoot.layoutParams = params
        // The memory cache is skipped while the disk cache stays on, so each bind decodes again
        // from disk or network, with the placeholder shown meanwhile.
        GlideApp.with(context).load(item.imgUrl).placeholder(R.drawable.place_image).skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(ivTip)
        ivVideoFlag.text = item.type_name
        ivTip.setOnClickListener {
            mItemClickCallBack?.let {
                // layoutPosition is read when the tap happens rather than at bind time, so it
                // reflects any row moves since the bind.
                it.onMyItemClick(holder.layoutPosition, item, ivTip)
            }
        }
        ivTip.setOnLongClickListener {
            mItemClickCallBack?.let {
                it.onMyItemLongClick(holder.layoutPosition, item, ivTip)
            }
            // Returning true consumes the long press, so no ordinary click follows it.
            true
        }
        ivCb.visibility = if (isEdit) View.VISIBLE else View.GONE
        // The checked state comes from the model set, so it follows the item rather than the row
        // position.
        ivCb.isSelected = selectedItemList.contains(item)
        // Once edit mode is off, the first bind empties both selection sets.
        if (!isEdit) {
            selectedList.clear()
            selectedItemList.clear()
        }
        ivCb.setOnClickListener {
            // Taps rejected by BtnUtils.isValidClick change nothing and post no event.
            if (BtnUtils.isValidClick()) {
                if (selectedItemList.contains(item)) {
                    selectedList.remove(holder.layoutPosition)
                    selectedItemList.remove(item)
                    ivCb.isSelected = false
                } else {
                    selectedList.add(holder.layoutPosition)
                    selectedItemList.add(item)
                    ivCb.isSelected = true
                }
                // The count comes from the model set; with 3 items checked and totalCount 10, the
                // event carries num=3 and totalNum=10.
                EventBus.getDefault()
                    .post(MyEvent("select_item", num = selectedItemList.size, totalNum = totalCount))
            }
        }
    }

    fun setItemClickCallBack(itemClickCallBack: ItemClickCallBack) {
        this.mItemClickCallBack = itemClickCallBack
    }

    /**
     * A full rebind is needed so every visible row shows or hides its checkbox, and so the
     * clearing in convert runs when edit mode turns off.
     */
    fun editModel(isEdit: Boolean) {
        this.isEdit = isEdit
        notifyDataSetChanged()
    }

    /**
     * Posts right away, so listeners learn the new total together with the current count even
     * before any tap.
     */
    fun setTotalNum(totalNum: Int) {
        this.totalCount = totalNum
        EventBus.getDefault()
            .post(MyEvent("select_item", num = selectedItemList.size, totalNum = totalCount))
    }

    /**
     * Drops one entry from each set; an entry that is not present is simply ignored, and no event
     * is posted.
     */
    fun delete(pos: Int, item: PortraitFinishModel) {
        if (selectedList.contains(pos)) {
            selectedList.remove(pos)
        }
        if (selectedItemList.contains(item)) {
            selectedItemList.remove(item)
        }
    }

    /**
     * Empties both sets without posting an event or rebinding rows.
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
