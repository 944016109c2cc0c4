/*
 * Binds MyGallery entries into grid cells with a per-item height, an image, a prompt line, an
 * engine label and an edit-mode checkbox. Taps on the prompt row and on the image, and long
 * presses on the image, go to an optional ItemClickCallBack. The checkbox toggles a position set,
 * which drives the checked state and the count, along with selectedItemList. Each toggle posts a
 * "select_item" MyEvent with that count and totalCount. editModel rebinds everything, and binding
 * with edit mode off clears both sets.
 */
package com.prirara.ai.android.func.home

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirara.ai.android.R
import com.prirara.ai.android.app.GlideApp
import com.prirara.ai.android.cons.defaultEngineName
import com.prirara.ai.android.cons.modelList
import com.prirara.ai.android.db.MyGallery
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DpUtils
import com.prirara.ai.android.views.LabelView
import com.prirara.ai.android.utils.shiftAfterRemoved
import com.makeramen.roundedimageview.RoundedImageView

import kotlin.random.Random

import org.greenrobot.eventbus.EventBus

class MyGalleryAdapter(data: MutableList<MyGallery>?) : BaseQuickAdapter<MyGallery, BaseViewHolder>(
    R.layout.item_gallery_layout, data) {
    /**
     * onItemClick comes from the prompt row and passes promptOrigin separately from the item; the
     * other two come from the image.
     */
    interface ItemClickCallBack {
        fun onItemClick(position: Int, prompt: String, gallery: MyGallery)
        fun onMyItemClick(position: Int, text: MyGallery, ivExample: RoundedImageView)
        fun onMyItemLongClick(position: Int, text: MyGallery, ivExample: RoundedImageView)
    }

    private var mItemClickCallBack: ItemClickCallBack? = null
    private var isEdit = false
    private var totalCount = 0
    private val selectedList = mutableSetOf<Int>()
    /**
     * The checkbox state and the posted count use selectedList; this set only mirrors the checked
     * models for callers.
     */
    val selectedItemList = mutableSetOf<MyGallery>()
    override fun convert(holder: BaseViewHolder, item: MyGallery) {
        val ivTip = holder.getView<RoundedImageView>(R.id.ivRiv)
        val rlRoot = holder.getView<RelativeLayout>(R.id.rlRoot)
        val ivCb = holder.getView<AppCompatImageView>(R.id.ivCb)
        val ivVideoFlag = holder.getView<LabelView>(R.id.ivVideoFlag)
        val tvPrompt = holder.getView<AppCompatTextView>(R.id.tvPrompt)
        val tvItem = holder.getView<AppCompatTextView>(R.id.tvItem)
        // The height is picked from eight choices, seeded by the item so a rebind keeps it.
        val dps = arrayOf(DpUtils.dp2px(220f), DpUtils.dp2px(160f), DpUtils.dp2px(280f), DpUtils.dp2px(240f),
            DpUtils.dp2px(190f), DpUtils.dp2px(180f), DpUtils.dp2px(250f), DpUtils.dp2px(200f))
        // The seed is the whole item's hashCode, so the height stays fixed only while that hash
        // stays the same.
        val index = Random(item.hashCode()).nextInt(0, dps.size)
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.height = dps[index]
        rlRoot.layoutParams = params
        GlideApp.with(context).load(item.url).placeholder(R.drawable.place_image).skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(ivTip)
        // The label is cleared first so a recycled view never keeps the previous row's text when
        // no name is found.
        ivVideoFlag.text = ""
        if (modelList.isNotEmpty()) {
            var modelTitle = ""
            item.engine?.let { engine ->
                modelList.forEach {
                    if (engine.toInt() == it.type) {
                        modelTitle = it.title
                    }
                }
            }
            if (modelTitle.isNotBlank()) {
                ivVideoFlag.text = modelTitle
            } else {
                // With a null engine the label stays blank.
                item.engine?.let {
                    // Engine codes of 22 and above use the item's own engineName, listed codes map
                    // to fixed names, and any other code falls to defaultEngineName; for example
                    // 16 gives "Mind", 30 gives engineName, and 4 gives defaultEngineName.
                    val engineText = if (it.toInt() >= 22) item.engineName else when (it.toInt()) {
                        1 -> "Magic++"
                        2 -> "Anime"
                        3 -> "Anime++"
                        5 -> "Modify"
                        7 -> "Photo"
                        12 -> "Anime S"
                        14 -> "Magic S"
                        15 -> "Max"
                        16 -> "Mind"
                        17 -> "Soul"
                        18 -> "Dream"
                        19 -> "Dark"
                        20 -> "Mix"
                        21 -> "Power"
                        else -> defaultEngineName
                    }
                    ivVideoFlag.text = engineText
                }
            }
        } else {
            // With an empty modelList, the same code-to-name table is used directly; the two
            // tables match, so a change to one should be made to the other.
            item.engine?.let {
                val engineText = if (it.toInt() >= 22) item.engineName else when (it.toInt()) {
                    1 -> "Magic++"
                    2 -> "Anime"
                    3 -> "Anime++"
                    5 -> "Modify"
                    7 -> "Photo"
                    12 -> "Anime S"
                    14 -> "Magic S"
                    15 -> "Max"
                    16 -> "Mind"
                    17 -> "Soul"
                    18 -> "Dream"
                    19 -> "Dark"
                    20 -> "Mix"
                    21 -> "Power"
                    else -> defaultEngineName
                }
                ivVideoFlag.text = engineText
            }
        }
        tvPrompt.text = item.promptOrigin
        tvItem.setOnClickListener {
            mItemClickCallBack?.let {
                // The position is read at tap time, and the prompt is passed both on its own and
                // inside the item.
                it.onItemClick(holder.layoutPosition, item.promptOrigin, item)
            }
        }
        ivTip.setOnClickListener {
            mItemClickCallBack?.let {
                it.onMyItemClick(holder.layoutPosition, item, ivTip)
            }
        }
        ivTip.setOnLongClickListener {
            mItemClickCallBack?.let {
                it.onMyItemLongClick(holder.layoutPosition, item, ivTip)
            }
            true
        }
        ivCb.visibility = if (isEdit) View.VISIBLE else View.GONE
        // Unlike the model-based check in the portrait adapter, this uses the row position, so the
        // mark belongs to whatever item occupies that position.
        ivCb.isSelected = selectedList.contains(holder.layoutPosition)
        // Once edit mode is off, the first bind empties the position set and selectedItemList.
        if (!isEdit) {
            selectedList.clear()
            selectedItemList.clear()
        }
        ivCb.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                // The current layout position decides the toggle, and both sets are changed in the
                // same branch so they stay paired.
                if (selectedList.contains(holder.layoutPosition)) {
                    selectedList.remove(holder.layoutPosition)
                    selectedItemList.remove(item)
                    ivCb.isSelected = false
                } else {
                    selectedList.add(holder.layoutPosition)
                    selectedItemList.add(item)
                    ivCb.isSelected = true
                }
                // The count comes from the position set; with 2 rows checked out of 12, the event
                // carries num=2 and totalNum=12.
                EventBus.getDefault()
                    .post(MyEvent("select_item", num = selectedList.size, totalNum = totalCount))
            }
        }
    }

    fun setItemClickCallBack(itemClickCallBack: ItemClickCallBack) {
        this.mItemClickCallBack = itemClickCallBack
    }

    fun editModel(isEdit: Boolean) {
        this.isEdit = isEdit
        // A full rebind is needed so every visible checkbox shows or hides, and so convert clears
        // the selection when edit mode goes off.
        notifyDataSetChanged()
    }

    fun setTotalNum(totalNum: Int) {
        this.totalCount = totalNum
        // Posts immediately so listeners get the new total along with the current count.
        EventBus.getDefault()
            .post(MyEvent("select_item", num = selectedList.size, totalNum = totalCount))
    }

    fun delete(pos: Int, item: MyGallery) {
        if (selectedList.contains(pos)) {
            selectedList.remove(pos)
        }
        // shiftAfterRemoved is called whether or not pos was in the set.
        selectedList.shiftAfterRemoved(pos)
        if (selectedItemList.contains(item)) {
            selectedItemList.remove(item)
        }
    }

    /**
     * Empties both sets without posting an event or rebinding.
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
