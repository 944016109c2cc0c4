/*
 * Shows purchasable coin packages from RevenueCat as a single-choice list. Each row's title is the
 * package's formatted store price, while its price, description and tag texts are fixed per row
 * index 0 to 5. The adapter remembers one selected row index, and convert highlights a row when
 * its position matches that index. A click moves the index, rebinds the old row so it loses its
 * highlight, then reports the choice through VipItemClickCallBack. The callback must be registered
 * with setVipItemClickCallBack before any click is reported.
 */
package com.prirara.ai.android.func.inapp

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirara.ai.android.R
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.views.LabelView
import com.revenuecat.purchases.Package

class CoinsAdapter(data: MutableList<Package>?) :
    com.chad.library.adapter.base.BaseQuickAdapter<Package, com.chad.library.adapter.base.viewholder.BaseViewHolder>(
        com.prirara.ai.android.R.layout.inapp_coins_item_layout, data
    ) {
    /**
     * Starts at 5, so the sixth row is highlighted before any click.
     */
    private var selPosition = 5
    private var previousPosition = -1
    private var mItemClickCallBack: VipItemClickCallBack? = null

    override fun convert(holder: BaseViewHolder, item: Package) {
        val title = holder.getView<TextView>(R.id.tips_title)
        val price = holder.getView<TextView>(R.id.tips_price)
        val descTv = holder.getView<TextView>(R.id.desc)
        val tagView = holder.getView<LabelView>(R.id.tessttestobjectss)

        title.text = item.product.price.formatted

        holder.itemView.isSelected = holder.layoutPosition == selPosition
        holder.itemView.setOnClickListener { v: View? ->
            holder.itemView.isSelected = true
            logd("temp: $previousPosition")
            logd("selPosition: $selPosition")
            // Example: with row 5 selected and row 2 clicked, previousPosition becomes 5 and
            // selPosition becomes 2. Rebinding row 5 then sets its isSelected to false because 5
            // differs from 2. The clicked row is not rebound, which is why isSelected is set on it
            // directly above.
            previousPosition = selPosition
            selPosition = holder.layoutPosition
            notifyItemChanged(previousPosition)
            if (mItemClickCallBack != null) {
                mItemClickCallBack!!.onItemClick(
                    holder.layoutPosition,
                    item.product.price.formatted,
                    item
                )
            }
        }

        // Rows past index 5 fall to else, which leaves these three views as they are.
        when (holder.adapterPosition) {
            0 -> {
                price.text = "1000"
                descTv.text = "PRO +100"
                tagView.visibility = View.GONE
            }

            1 -> {
                price.text = "3000"
                descTv.text = "+150 credits PRO +300"
                tagView.visibility = View.VISIBLE
                tagView.text = "+5%"
            }

            2 -> {
                price.text = "5000"
                descTv.text = "+500 credits PRO +500"
                tagView.visibility = View.VISIBLE
                tagView.text = "+10%"
            }

            3 -> {
                price.text = "10000"
                descTv.text = "+1500 credits PRO +1500"
                tagView.visibility = View.VISIBLE
                tagView.text = "+15%"
            }

            4 -> {
                price.text = "20000"
                descTv.text = "+4000 credits PRO +4000"
                tagView.visibility = View.VISIBLE
                tagView.text = "+20%"
            }

            5 -> {
                price.text = "30000"
                descTv.text = "+8000 credits PRO +8000"
                tagView.visibility = View.VISIBLE
                tagView.text = context.getString(R.string.most_popular)
            }

            else -> {}
        }
    }


    fun setVipItemClickCallBack(itemClickCallBack: VipItemClickCallBack) {
        mItemClickCallBack = itemClickCallBack
    }

    interface VipItemClickCallBack {
        fun onItemClick(pos: Int, price: String, skuDetail: Package)
    }
}
