/*
 * Lists finished batch tasks and, in edit mode, lets the user pick rows through a selection icon.
 * Selection is kept twice: selectedList holds adapter positions for drawing the icon, and
 * selectedItemList holds the models for callers. Each toggle posts a "select_item" event with the
 * selected count and the total last given to setTotalNum. Row taps and long presses go to an
 * optional ItemClickCallBack. After a row is removed, callers pass its position and model to
 * delete.
 */
package com.prirara.ai.android.func.batch

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirara.ai.android.R
import com.prirara.ai.android.db.BatchTaskFinishModel
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.shiftAfterRemoved
import android.view.View
import org.greenrobot.eventbus.EventBus

class MineBatchFinishAdapter(data: MutableList<BatchTaskFinishModel>?) :
    BaseQuickAdapter<BatchTaskFinishModel, BaseViewHolder>(R.layout.item_mine_batch_finish, data) {
    /**
     * Changed only by editModel; it controls icon visibility and whether a bind wipes the
     * selection.
     */
    private var isEdit = false
    /**
     * Last value given to setTotalNum; reported as totalNum in every select_item event.
     */
    private var totalCount = 0
    /**
     * Holds positions rather than models, so entries must be adjusted when rows are removed; see
     * delete(position, item).
     */
    private val selectedList: MutableSet<Int> = mutableSetOf()
    val selectedItemList: MutableSet<BatchTaskFinishModel> = mutableSetOf()

    /**
     * Row clicks and long clicks go to the registered callback and are skipped while none is set.
     */
    interface ItemClickCallBack {
        fun onItemSaveClick(position: Int, text: String, textView: BatchTaskFinishModel)
        fun onMyItemLongClick(position: Int, text: BatchTaskFinishModel, view: View)
    }

    private var mItemClickCallBack: ItemClickCallBack? = null
    fun setItemClickCallBack(itemClickCallBack: ItemClickCallBack) {
        mItemClickCallBack = itemClickCallBack
    }


    override fun convert(holder: BaseViewHolder, item: BatchTaskFinishModel) {
        val imgSel = holder.getView<AppCompatImageView>(R.id.imgSel)
        val tvName = holder.getView<AppCompatTextView>(R.id.tvName)
        val tvDate = holder.getView<AppCompatTextView>(R.id.tvDate)
        tvName.text = String.format("%s", "ID: ${item.folderId}")
        val pattern = "MM/dd/yyyy HH:mm:ss"
        val dateString = TimeUtils.millis2String(item.date, pattern)
        tvDate.text = String.format(
            "%s",
            context.getString(R.string.txt_mine_item_create) + dateString
        )
        holder.itemView.setOnClickListener {
            // folderId is passed as the text argument, and the position is read when the tap
            // happens.
            mItemClickCallBack?.onItemSaveClick(holder.layoutPosition, item.folderId, item)
        }
        // Returning true consumes the long press, so no click follows it.
        holder.itemView.setOnLongClickListener {
            mItemClickCallBack?.onMyItemLongClick(holder.layoutPosition, item, holder.itemView)
            true
        }
        if (isEdit) {
            imgSel.visibility = View.VISIBLE
        } else {
            imgSel.visibility = View.GONE
        }
        imgSel.isSelected = selectedList.contains(holder.layoutPosition)
        // Outside edit mode, stored positions and selectedItemList are cleared on every bind.
        if (!isEdit) {
            selectedList.clear()
            selectedItemList.clear()
        }

        imgSel.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                // layoutPosition is read at click time, not at bind time, so the toggle uses the
                // row's current position.
                if (selectedList.contains(holder.layoutPosition)) {
                    selectedList.remove(holder.layoutPosition)
                    selectedItemList.remove(item)
                    imgSel.isSelected = false
                } else {
                    selectedList.add(holder.layoutPosition)
                    selectedItemList.add(item)
                    imgSel.isSelected = true
                }
                // Posted after each accepted toggle; num is the selection size after the change.
                EventBus.getDefault().post(
                    MyEvent(
                        "select_item",
                        isFrom = 2,
                        num = selectedList.size,
                        totalNum = totalCount
                    )
                )
            }
        }
    }

    /**
     * Rebinds every row so icons appear or hide; when edit mode is left, each rebind also empties
     * both selections.
     */
    fun editModel(edit: Boolean) {
        isEdit = edit
        notifyDataSetChanged()
    }

    /**
     * Posts at once, so listeners see the current selection count against the new total.
     */
    fun setTotalNum(size: Int) {
        totalCount = size
        EventBus.getDefault().post(
            MyEvent(
                "select_item",
                isFrom = 2,
                num = selectedList.size,
                totalNum = totalCount
            )
        )
    }

    /**
     * Drops position and item from the selection, then lets shiftAfterRemoved adjust the other
     * stored positions for the removed row; call it once per removed row.
     */
    fun delete(position: Int, item: BatchTaskFinishModel) {
        if (selectedList.contains(position)) {
            selectedList.remove(position)
        }
        selectedList.shiftAfterRemoved(position)
        if (selectedItemList.contains(item)) {
            selectedItemList.remove(item)
        }
    }

    /**
     * Empties both selections without posting an event or refreshing rows.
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
