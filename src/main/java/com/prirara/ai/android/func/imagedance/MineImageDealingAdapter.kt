/*
 * Binds pending image items and shows a cancel control on each row. Taps on that control are
 * reported through ItemClickCallBack to whatever was registered with setItemClickCallBack. delete
 * drops a position and an item from the adapter's two selection sets.
 */
package com.prirara.ai.android.func.imagedance

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirara.ai.android.R
import com.prirara.ai.android.db.MineImageDealingModel

class MineImageDealingAdapter(data: MutableList<MineImageDealingModel>?) :
    BaseQuickAdapter<MineImageDealingModel, BaseViewHolder>(R.layout.layout_mine_image_dealing_item, data) {
    private val selectedList = mutableSetOf<Int>()
    private val selectedItemList = mutableSetOf<MineImageDealingModel>()

    override fun convert(holder: BaseViewHolder, item: MineImageDealingModel) {
        val iv = holder.getView<AppCompatTextView>(R.id.iv)
        // 300000 ms is five minutes. An item dated six minutes ago with coins other than 1002
        // shows the control, while one dated two minutes ago stays hidden.
        iv.visibility = if (System.currentTimeMillis() - item.date >= 300000 && item.coins != 1002) View.VISIBLE else View.GONE
        iv.setOnClickListener {
            // layoutPosition is read when tapped, not when bound, so it reflects later inserts or
            // removals.
            mItemClickCallBack?.onCancelClick(holder.layoutPosition, item, iv)
        }
    }

    private var mItemClickCallBack: ItemClickCallBack? = null

    interface ItemClickCallBack {
        fun onCancelClick(
            position: Int,
            text: MineImageDealingModel,
            ivExample: View
        )
    }

    fun setItemClickCallBack(itemClickCallBack: ItemClickCallBack) {
        mItemClickCallBack = itemClickCallBack

    }

    fun delete(position: Int, item: MineImageDealingModel) {
        if (selectedList.contains(position)) {
            selectedList.remove(position)
        }
        if (selectedItemList.contains(item)) {
            selectedItemList.remove(item)
        }
    }
}
