/*
 * Lists subscription packages from RevenueCat and lets the user pick one, reporting the package
 * and its formatted price through VipItemClickCallBack. If the package's default option has no
 * intro phase, the row shows the full price in large text. Otherwise the intro price appears in
 * the discount view and the full price is shown smaller and struck through. Selection is one
 * remembered index: a click moves it and rebinds the previously selected row so its highlight
 * clears. One hard-coded SKU also gets a credits figure and the most-popular label.
 */
package com.prirara.ai.android.func.inapp

import android.graphics.Paint
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirara.ai.android.R
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.views.LabelView
import com.revenuecat.purchases.Package

class GemProAdapter(data: MutableList<Package>?) :
    com.chad.library.adapter.base.BaseQuickAdapter<Package, com.chad.library.adapter.base.viewholder.BaseViewHolder>(
        com.prirara.ai.android.R.layout.inapp_gem_pro_item_layout,
        data
    ) {
    /**
     * Starts at -1, so no row is highlighted until the user clicks one.
     */
    private var selPosition = -1
    private var previousPosition = -1
    private var mItemClickCallBack: VipItemClickCallBack? = null

    override fun convert(holder: BaseViewHolder, item: Package) {
        val discountTv = holder.getView<TextView>(R.id.tvDiscount)
        val priceTv = holder.getView<TextView>(R.id.tips_title)
        val free_creditsTv = holder.getView<TextView>(R.id.free_credits)
        val descTv = holder.getView<TextView>(R.id.checkbox_sub_desc)
        val tagView = holder.getView<LabelView>(R.id.tessttestobjectss)

        logd("aassee1: " + item.product.defaultOption?.introPhase.toString())
        logd("aassee2: " + item.product.defaultOption?.freePhase.toString())
        logd("aassee3: " + item.product.defaultOption?.fullPricePhase.toString())
        logd("ssss: " + item.product.defaultOption?.introPhase?.price?.formatted)
        logd("ssss11: " + (item.product.defaultOption?.introPhase?.price?.formatted?.isEmpty() == true))
        if (item.product.defaultOption?.introPhase == null) {
            discountTv.visibility = View.GONE
            priceTv.text = item.product.price.formatted
            priceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
        } else {
            discountTv.visibility = View.VISIBLE
            discountTv.text = item.product.defaultOption?.introPhase?.price?.formatted
            priceTv.text = item.product.price.formatted
            priceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            priceTv.setTypeface(Typeface.DEFAULT)
            // Assigning flags replaces every paint flag, anti-aliasing included, so the next line
            // turns anti-aliasing back on.
            priceTv.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            //抗锯齿
            priceTv.paint.isAntiAlias = true
        }

        // A row counts as selected only when its layout position equals selPosition, which each
        // click overwrites with the clicked row's position.
        holder.itemView.isSelected = holder.layoutPosition == selPosition
        holder.itemView.setOnClickListener { v: View? ->
            holder.itemView.isSelected = true
            logd("temp: $previousPosition")
            logd("selPosition: $selPosition")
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

        // Only the listed SKU changes these views; every other package leaves the credits,
        // description and tag views unchanged.
        when (item.product.sku) {
            "com.prirara.ai.android.gem02" -> {
                free_creditsTv.text = "15000".toString()
                descTv.text = context.getString(R.string.most_popular)
                tagView.visibility = View.GONE
            }

        }

    }


    fun setVipItemClickCallBack(itemClickCallBack: VipItemClickCallBack) {
        mItemClickCallBack = itemClickCallBack
    }

    interface VipItemClickCallBack {
        fun onItemClick(pos: Int, price: String, skuDetail: Package)
    }
}
