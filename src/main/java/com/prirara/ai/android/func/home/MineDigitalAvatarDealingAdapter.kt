/*
 * Binds DigitalAvatarDealingModel rows into item_mine_video. The only view it touches is
 * btnCancel, which is hidden on every bind but still gets a listener. That listener passes the
 * layout position, the item and the button to onCancelClick on whatever callback
 * setItemClickCallBack stored last.
 */
package com.prirara.ai.android.func.home

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirara.ai.android.R
import com.prirara.ai.android.db.DigitalAvatarDealingModel

class MineDigitalAvatarDealingAdapter(data: MutableList<DigitalAvatarDealingModel>?) :
    BaseQuickAdapter<DigitalAvatarDealingModel, BaseViewHolder>(R.layout.item_mine_video, data) {

    private var mItemClickCallBack: ItemClickCallBack? = null
    private val selectedList: MutableSet<Int> = mutableSetOf()
    private val selectedItemList: MutableSet<DigitalAvatarDealingModel> = mutableSetOf()

    override fun convert(holder: BaseViewHolder, item: DigitalAvatarDealingModel) {
        val btnCancel = holder.getView<AppCompatTextView>(R.id.btnCancel)
        // Hidden on every bind, so the cancel listener below can only fire if other code makes the
        // button visible.
        btnCancel.visibility = View.GONE
        btnCancel.setOnClickListener {
            // The position is read when the click happens, so it follows the row if it has moved
            // since binding.
            mItemClickCallBack?.onCancelClick(holder.layoutPosition, item, btnCancel)
        }
    }

    fun setItemClickCallBack(itemClickCallBack: ItemClickCallBack) {
        mItemClickCallBack = itemClickCallBack
    }

    interface ItemClickCallBack {
        fun onCancelClick(position: Int, text: DigitalAvatarDealingModel, ivExample: View)
    }

}
