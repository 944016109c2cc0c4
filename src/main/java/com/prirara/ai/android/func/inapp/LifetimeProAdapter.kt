/*
 * Binds each RevenueCat Package to a lifetime purchase row, showing its price, a credit amount
 * chosen by product SKU and, for one SKU, a label. Selection is single choice. convert marks a row
 * selected when its layout position equals selPosition. A click stores the new position, rebinds
 * the old row so it clears, and passes the position, formatted price and package to the registered
 * callback.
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

class LifetimeProAdapter(data: MutableList<Package>?) :
    BaseQuickAdapter<Package, BaseViewHolder>(
        R.layout.layout_item_vip_lifetime,
        data
    ) {
    /**
     * Layout position of the selected row, or -1 when none is selected. previousPosition keeps the
     * previous selection so that row can be redrawn.
     */
    private var selPosition = -1
    private var previousPosition = -1


    /**
     * Set through setVipItemClickCallBack. While it is null, a click still moves the selection but
     * nothing is notified.
     */
    private var mItemClickCallBack: VipItemClickCallBack? = null

    /**
     * Runs on every bind of a recycled row, so each view state set here must be derived again from
     * item and the selection fields.
     */
    override fun convert(helper: BaseViewHolder, item: Package) {
        val oldPrice = helper.getView<TextView>(R.id.price1)
        val newPrice = helper.getView<TextView>(R.id.price2)
        val credits = helper.getView<TextView>(R.id.credits)
        val label = helper.getView<LabelView>(R.id.item_vip_label)
        // Debug logging of the default option's pricing phases only. These lines do not change any
        // bound view.
        logd("aassee1: ${item.product.defaultOption?.introPhase.toString()}")
        logd("aassee2: ${item.product.defaultOption?.freePhase.toString()}")
        logd("aassee3: ${item.product.defaultOption?.fullPricePhase.toString()}")
        logd("ssss: ${item.product.defaultOption?.introPhase?.price?.formatted}")
        logd("ssss11: ${item.product.defaultOption?.introPhase?.price?.formatted?.isEmpty() == true}")

        // With no intro phase, only the regular price is shown, at 22sp. With one, price1 shows
        // the intro price and price2 shows the regular price smaller and struck through.
        if (item.product.defaultOption?.introPhase == null) {
            oldPrice.visibility = View.GONE
            newPrice.text = item.product.price.formatted
            newPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
        } else {
            oldPrice.visibility = View.VISIBLE
            oldPrice.text = item.product.defaultOption?.introPhase?.price?.formatted ?: ""
            newPrice.text = item.product?.price?.formatted ?: ""
            newPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            newPrice.setTypeface(Typeface.DEFAULT)
            // Assigning flags replaces every paint flag, anti-aliasing included, so the next line
            // turns anti-aliasing back on.
            newPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            newPrice.getPaint().setAntiAlias(true)
        }
        // Example: with selPosition 2, only the row bound at layout position 2 is drawn selected.
        // With -1, no row is.
        helper.itemView.isSelected = helper.layoutPosition == selPosition

        helper.itemView.setOnClickListener {
            helper.itemView.isSelected = true
            logd("temp: $previousPosition")
            logd("selPosition: $selPosition")
            // Example: tapping row 3 while row 1 is selected gives previousPosition 1 and
            // selPosition 3. Row 1 is then rebound and loses its selected state, while row 3 was
            // already marked above.
            previousPosition = selPosition
            selPosition = helper.layoutPosition
            notifyItemChanged(previousPosition)
            mItemClickCallBack?.onItemClick(
                helper.layoutPosition, item.product.price.formatted, item
            )
        }
        // Sets the credit amount for each lifetime SKU, and only lifetime05 makes the label
        // visible. A SKU not listed leaves the credits and label views as they were.
        when (item.product.sku) {
            "com.prirara.ai.android.lifetime01" -> {
                credits.text = "${150}"
                label.visibility = View.GONE
            }

            "com.prirara.ai.android.lifetime02" -> {
                credits.text = "${500}"
                label.visibility = View.GONE
            }

            "com.prirara.ai.android.lifetime03" -> {
                credits.text = "${1500}"
                label.visibility = View.GONE
            }

            "com.prirara.ai.android.lifetime04" -> {
                credits.visibility = View.VISIBLE
                credits.text = "${5000}"
                label.visibility = View.GONE
                label.text = context.getString(R.string.time24)
            }

            "com.prirara.ai.android.lifetime05" -> {
                credits.visibility = View.VISIBLE
                credits.text = "${15000}"
                label.visibility = View.VISIBLE
                label.text = context.getString(R.string.time24)
            }
        }
    }

    @FunctionalInterface
    interface VipItemClickCallBack {
        fun onItemClick(position: Int, text: String, info: Package)
    }

    /**
     * Stores the single click receiver, replacing any earlier one.
     */
    fun setVipItemClickCallBack(itemClickCallBack: VipItemClickCallBack) {
        this.mItemClickCallBack = itemClickCallBack
    }


}
