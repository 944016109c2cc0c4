/*
 * Binds saved MyDreamModel entries into a staggered grid and runs a multi-select edit mode. Each
 * item gets a random height from a fixed table and keeps it on later binds. In edit mode a mask
 * covers each image. Tapping the mask toggles selection, which is tracked both by layout position
 * and by item. Each toggle posts a select_item event with the selected count and the total given
 * to setTotalNum. Callers switch modes with editModel, read the selection through selectedItemList
 * and keep the selection sets in step through delete.
 */
package com.prirara.ai.android.func.more

import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirara.ai.android.R
import com.prirara.ai.android.app.GlideApp
import com.prirara.ai.android.db.MyDreamModel
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DpUtils
import com.prirara.ai.android.utils.shiftAfterRemoved
import com.makeramen.roundedimageview.RoundedImageView
import org.greenrobot.eventbus.EventBus
import kotlin.random.Random

class MyDreamAdapter(data: MutableList<MyDreamModel>?) :
    BaseQuickAdapter<MyDreamModel, BaseViewHolder>(R.layout.item_my_dream, data) {

    private var mItemClickCallBack: ItemClickCallBack? = null
    /**
     * While false, each bind hides the mask and empties both selection sets.
     */
    private var isEdit = false
    private var totalCount = 0
    /**
     * Holds the selected layout positions; it drives the mask state and the count sent in
     * select_item events.
     */
    private val selectedList = mutableSetOf<Int>()
    private val selectedItemSet = mutableSetOf<MyDreamModel>()

    // Candidate item heights; one is picked at random for a staggered layout
    private val items = arrayOf(
        DpUtils.dp2px(220F), DpUtils.dp2px(160F), DpUtils.dp2px(280F), DpUtils.dp2px(240F),
        DpUtils.dp2px(190F), DpUtils.dp2px(180F), DpUtils.dp2px(250F), DpUtils.dp2px(200F),
    )
    /**
     * Stores each item's index into items. It is keyed by MyDreamModel equality and hash, so equal
     * models share one height.
     */
    private val itemHeightIndex = mutableMapOf<MyDreamModel, Int>()

    override fun convert(holder: BaseViewHolder, item: MyDreamModel) {
        val tvUse = holder.getView<AppCompatTextView>(R.id.tv_use)
        val content = holder.getView<AppCompatTextView>(R.id.content)
        val ivExample = holder.getView<RoundedImageView>(R.id.iv_example)
        val mask = holder.getView<AppCompatImageView>(R.id.mask)
        val rlRoot = holder.getView<RelativeLayout>(R.id.rl_root)
        // nextInt(0, 8) yields 0 to 7, which covers all eight entries of items; for example, 2
        // selects 280dp.
        val intRandom = itemHeightIndex.getOrPut(item) { Random.nextInt(0, 8) }
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.height = items[intRandom]
        rlRoot.layoutParams = layoutParams
        // Images bypass Glide's memory cache and use its automatic disk caching.
        GlideApp.with(context)
            .load(item.url)
            .placeholder(R.mipmap.placeholder)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .into(ivExample)
        content.text = item.promptOrigin
        tvUse.setOnClickListener {
            mItemClickCallBack?.onItemClick(holder.layoutPosition, tvUse, item)
        }
        ivExample.setOnClickListener {
            mItemClickCallBack?.onMyItemClick(holder.layoutPosition, item, ivExample)
        }
        ivExample.setOnLongClickListener {
            mItemClickCallBack?.onMyItemLongClick(holder.layoutPosition, item, ivExample)
            // Returning true consumes the long press, so no click is delivered after it.
            true
        }
        mask.visibility = if (isEdit) View.VISIBLE else View.GONE
        mask.isSelected = selectedList.contains(holder.layoutPosition)
        // Leaving edit mode empties the selections here, during the rebind that editModel
        // triggers.
        if (!isEdit) {
            selectedList.clear()
            selectedItemSet.clear()
        }
        mask.setOnClickListener {
            // The selection only toggles when BtnUtils.isValidClick returns true.
            if (BtnUtils.isValidClick()) {
                if (selectedList.contains(holder.layoutPosition)) {
                    selectedList.remove(holder.layoutPosition)
                    selectedItemSet.remove(item)
                    mask.isSelected = false
                } else {
                    selectedList.add(holder.layoutPosition)
                    selectedItemSet.add(item)
                    mask.isSelected = true
                }
                // Every toggle reports the new count together with totalCount, for example num 3
                // and totalNum 10.
                EventBus.getDefault().post(
                    MyEvent(
                        "select_item",
                        num = selectedList.size,
                        totalNum = totalCount
                    )
                )
            }
        }
    }

    interface ItemClickCallBack {
        fun onItemClick(position: Int, text: AppCompatTextView, textView: MyDreamModel)
        fun onMyItemClick(position: Int, text: MyDreamModel, ivExample: RoundedImageView)
        fun onMyItemLongClick(position: Int, text: MyDreamModel, ivExample: RoundedImageView)
    }

    /**
     * Returns the adapter's own set rather than a copy, so callers see the live selection and any
     * change they make affects it.
     */
    val selectedItemList: MutableSet<MyDreamModel>
        get() = selectedItemSet

    fun setItemClickCallBack(itemClickCallBack: ItemClickCallBack) {
        mItemClickCallBack = itemClickCallBack
    }

    fun editModel(isEdit: Boolean) {
        this.isEdit = isEdit
        // Rebinds every row so the masks show or hide; when leaving edit mode, this also clears
        // the selections.
        this.notifyDataSetChanged()
    }

    /**
     * Also posts select_item, so listeners learn the new total right away.
     */
    fun setTotalNum(total: Int) {
        this.totalCount = total
        EventBus.getDefault().post(
            MyEvent(
                "select_item",
                num = selectedList.size,
                totalNum = totalCount
            )
        )
    }

    /**
     * Drops position from the selected positions, hands that set and position to
     * shiftAfterRemoved, then removes the item from the selected items.
     */
    fun delete(position: Int, item: MyDreamModel) {
        if (selectedList.contains(position)) {
            selectedList.remove(position)
        }
        selectedList.shiftAfterRemoved(position)
        if (selectedItemSet.contains(item)) {
            selectedItemSet.remove(item)
        }
    }

    /**
     * Empties both selection sets without notifying the adapter or posting an event.
     */
    fun delete() {
        if (selectedList.isNotEmpty()) {
            selectedList.clear()
        }
        if (selectedItemSet.isNotEmpty()) {
            selectedItemSet.clear()
        }
    }
}
