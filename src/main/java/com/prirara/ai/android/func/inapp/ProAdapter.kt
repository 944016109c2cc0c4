/*
 * Binds each RevenueCat Package to a subscription row, showing its price, a period string and, for
 * some SKUs, a credit bonus and a label, all chosen by product SKU. Selection is single choice.
 * convert draws a row selected when its layout position equals selPosition. A click records the
 * new position, rebinds the previous row so it deselects, and reports the position, formatted
 * price and package to the callback. clearClick drops the selection and rebinds every row.
 */
package com.prirara.ai.android.func.inapp

import android.graphics.Paint
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirara.ai.android.R
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.views.LabelView

import com.revenuecat.purchases.Package

class ProAdapter(data: MutableList<Package>?) :
    BaseQuickAdapter<Package, BaseViewHolder>(
        R.layout.item_vip,
        data
    ) {
    /**
     * Layout position of the selected row, or -1 when none is selected. previousPosition holds the
     * previous selection so its row can be rebound.
     */
    private var selPosition = -1
    private var previousPosition = -1


    /**
     * Assigned by setVipItemClickCallBack. While it is null, clicks only update the selection
     * fields.
     */
    private var mItemClickCallBack: VipItemClickCallBack? = null

    /**
     * Called for each bind of a recycled row. Visibility, text and selection must therefore be set
     * from item and the selection fields each time.
     */
    override fun convert(helper: BaseViewHolder, item: Package) {
        val oldPrice = helper.getView<TextView>(R.id.price1)
        val newPrice = helper.getView<TextView>(R.id.price2)
        val credits = helper.getView<TextView>(R.id.credits)
        val sub = helper.getView<TextView>(R.id.item_vip_price)
        val label = helper.getView<LabelView>(R.id.item_vip_label)

        // Logs the default option's pricing phases for debugging. Nothing here feeds the bound
        // views.
        logd("aassee1: ${item.product.defaultOption?.introPhase.toString()}")
        logd("aassee2: ${item.product.defaultOption?.freePhase.toString()}")
        logd("aassee3: ${item.product.defaultOption?.fullPricePhase.toString()}")
        logd("ssss: ${item.product.defaultOption?.introPhase?.price?.formatted}")
        logd("ssss11: ${item.product.defaultOption?.introPhase?.price?.formatted?.isEmpty() == true}")
        // A package without an intro phase shows just its regular price at 22sp. One with an intro
        // phase shows the intro price in price1 and the regular price, smaller and struck through,
        // in price2.
        if (item.product.defaultOption?.introPhase == null) {
            oldPrice.visibility = View.GONE
            newPrice.text = item.product.price.formatted
            newPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
        }else {
            oldPrice.visibility = View.VISIBLE
            oldPrice.text = item.product.defaultOption?.introPhase?.price?.formatted ?: ""
            newPrice.text = item.product?.price?.formatted ?: ""
            newPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            newPrice.setTypeface(Typeface.DEFAULT)
            // Writing flags overwrites all other paint flags, including anti-aliasing, which the
            // following line restores.
            newPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            newPrice.getPaint().setAntiAlias(true)
        }

        // Example: after a click on row 0, selPosition is 0, so only the row at layout position 0
        // binds as selected.
        helper.itemView.isSelected = helper.layoutPosition == selPosition

        helper.itemView.setOnClickListener {
            helper.itemView.isSelected = true
            logd("temp: $previousPosition")
            logd("selPosition: $selPosition")
            // The tapped row is marked selected directly, and the old one is rebound so convert
            // clears it. Example: moving from row 2 to row 0 sets previousPosition 2 and
            // selPosition 0, and rebinds row 2.
            previousPosition = selPosition
            selPosition = helper.layoutPosition
            notifyItemChanged(previousPosition)
            mItemClickCallBack?.onItemClick(
                helper.layoutPosition,item.product.price.formatted,item
            )
        }
        // Picks the period string and credit bonus per subscription SKU. sub03 and sub04 show
        // credits, and only sub04 shows the label. Other SKUs leave these views as they were.
        when (item.product.sku) {
            "com.prirara.ai.android.sub01" -> {
                credits.visibility = View.GONE
                sub.text = context.getString(R.string.year)
                label.visibility = View.GONE
            }

            "com.prirara.ai.android.sub02" -> {
                credits.visibility = View.GONE
                sub.text = context.getString(R.string.quarterly)
                label.visibility = View.GONE
            }

            "com.prirara.ai.android.sub03" -> {
                credits.visibility = View.VISIBLE
                credits.text = "Credits +100"
                sub.text = context.getString(R.string.monthly)
                label.visibility = View.GONE
            }

            "com.prirara.ai.android.sub04" -> {
                credits.visibility = View.VISIBLE
                credits.text = "Credits +500"
                sub.text = context.getString(R.string.week)
                label.visibility = View.VISIBLE
                label.text = context.getString(R.string.time24)
            }
        }
    }

    @FunctionalInterface
    interface VipItemClickCallBack {
        fun onItemClick(position: Int, text: String,info: Package)
    }

    /**
     * Keeps one click receiver, and a later call replaces it.
     */
    fun setVipItemClickCallBack(itemClickCallBack: VipItemClickCallBack) {
        this.mItemClickCallBack = itemClickCallBack
    }

    /**
     * Sets both positions to -1 and rebinds all rows. No layout position then matches selPosition,
     * so every row binds unselected.
     */
    fun clearClick() {
        selPosition = -1
        previousPosition = -1
        notifyDataSetChanged()
    }
}
