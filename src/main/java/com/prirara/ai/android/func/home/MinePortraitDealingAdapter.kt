/*
 * Binds portrait-processing rows in a BaseQuickAdapter. Taps on each row's cancel button go to one
 * registered ItemClickCallBack, along with the row's position, its model and the button view.
 */
package com.prirara.ai.android.func.home

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirara.ai.android.R
import com.prirara.ai.android.db.PortraitDealingModel

class MinePortraitDealingAdapter(data: MutableList<PortraitDealingModel>?) :
    BaseQuickAdapter<PortraitDealingModel, BaseViewHolder>(R.layout.item_mine_portrait_dealing, data) {
    private var mItemClickCallBack: ItemClickCallBack? = null
    private var selectedList: MutableSet<Int> = mutableSetOf<Int>()
    private var selectedItemList: MutableSet<PortraitDealingModel> = mutableSetOf<PortraitDealingModel>()
    override fun convert(holder: BaseViewHolder, item: PortraitDealingModel) {
        val btnCancel: AppCompatTextView = holder.getView<AppCompatTextView>(R.id.btn_cancel)
        // Every bind hides the cancel button whatever the item holds, so its click listener acts
        // only once something else makes the button visible.
        btnCancel.visibility = View.GONE
        btnCancel.setOnClickListener { v: View? ->
            if (null != mItemClickCallBack) {
                // layoutPosition is read when the click happens, not when the row is bound, so it
                // gives the row's current place after rows are added or removed.
                mItemClickCallBack!!.onCancelClick(holder.layoutPosition, item, btnCancel)
            }
        }
    }

    interface ItemClickCallBack {
        fun onCancelClick(position: Int, text: PortraitDealingModel, ivExample: View)
    }

    /**
     * Only one callback is held. A later call replaces the earlier one, and until one is set a tap
     * on cancel does nothing.
     */
    fun setItemClickCallBack(itemClickCallBack: ItemClickCallBack) {
        mItemClickCallBack = itemClickCallBack
    }
}
