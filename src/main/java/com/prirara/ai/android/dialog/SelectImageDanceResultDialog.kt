/*
 * Previews the image chosen for a dance video and lets the user pick a dance style from a
 * horizontal list of thumbnails. Picking a thumbnail stores its type and refreshes the price.
 * Types 1, 3 and 9 use the second set of shared prices (curImageDance2CoinCount and
 * discountImageDance2CoinCount), and all other types use the first set. Proceeding passes the
 * stored type to the callback and then dismisses the dialog. Reselecting passes true to its own
 * callback, and close only dismisses. The two price views are fields because the pricing methods
 * update them after initView has found them.
 */
package com.prirara.ai.android.dialog

import android.app.Activity
import android.graphics.Color
import android.graphics.Paint
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fondesa.recyclerviewdivider.DividerDecoration
import com.prirara.ai.android.R
import com.prirara.ai.android.app.GlideApp
import com.prirara.ai.android.cons.curImageDance2CoinCount
import com.prirara.ai.android.cons.curImageDanceCoinCount
import com.prirara.ai.android.cons.discountImageDance2CoinCount
import com.prirara.ai.android.cons.discountImageDanceCoinCount
import com.prirara.ai.android.cons.isImageDance2CoinDiscount
import com.prirara.ai.android.cons.isImageDanceCoinDiscount
import com.prirara.ai.android.func.home.ImageDancePreviewAdapter
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.models.VideoPreviewModel
import com.prirara.ai.android.utils.DpUtils
import com.makeramen.roundedimageview.RoundedImageView
import kotlin.collections.mutableListOf

class SelectImageDanceResultDialog(
    context: Activity,
    imgUrl: String,
    reselectCallBack: MyCallBack<Boolean>,
    doCallBack: MyCallBack<Int>
) : BaseDialog(
    context,
    width = DpUtils.getScreenWidth() - DpUtils.dp2px(context, 40f)
) {
    /**
     * These stay null until initView runs, so the safe calls in the pricing methods do nothing if
     * they are called earlier.
     */
    private var tv_coin_count: AppCompatTextView? = null
    private var tv_discount_coin_count: AppCompatTextView? = null
    /**
     * Type 0 matches the first preview item and the first price set, so proceeding without a tap
     * reports 0.
     */
    var type = 0
    private var imageUrl = imgUrl
    private var mReselectCallBack = reselectCallBack
    private var mDoCallBack = doCallBack

    override fun getLayoutId(): Int {
        return R.layout.content_select_image_dance_result_dialog
    }

    override fun initView() {
        super.initView()
        val ivClose = findViewById<AppCompatImageView>(R.id.iv_close)
        val ivImage = findViewById<RoundedImageView>(R.id.iv_image)
        val tvDo = findViewById<TextView>(R.id.tv_do)
        val tvReselect = findViewById<TextView>(R.id.tv_reselect)
        val rvPreview = findViewById<RecyclerView>(R.id.rv_preview)
        tv_discount_coin_count = findViewById<AppCompatTextView>(R.id.tv_discount_coin_count)
        tv_coin_count = findViewById<AppCompatTextView>(R.id.tv_coin_count)

        ivClose.setOnClickListener {
            dismiss()
        }
        GlideApp.with(context).load(imageUrl).into(ivImage)
        tvDo.setOnClickListener {
            mDoCallBack.accept(type)
            dismiss()
        }
        tvReselect.setOnClickListener {
            mReselectCallBack.accept(true)
            dismiss()
        }

        // Each item's type, not its position in the list, is what reaches doCallBack, so the order
        // here can change without changing the reported values; 9 is the sixth item and 8 the
        // last.
        val listData = mutableListOf(
            VideoPreviewModel(R.drawable.ic_preview1, 0),
            VideoPreviewModel(R.drawable.ic_preview7, 1),
            VideoPreviewModel(R.drawable.ic_preview3, 2),
            VideoPreviewModel(R.drawable.ic_preview4, 3),
            VideoPreviewModel(R.drawable.ic_preview5, 4),
            VideoPreviewModel(R.drawable.ic_preview9, 9),
            VideoPreviewModel(R.drawable.ic_preview6, 5),
            VideoPreviewModel(R.drawable.ic_preview8, 8),
        )
        rvPreview.setHasFixedSize(true)
        rvPreview.layoutManager =
            LinearLayoutManager(rvPreview.context, LinearLayoutManager.HORIZONTAL, false)
        val adapter = ImageDancePreviewAdapter(listData)
        rvPreview.adapter = adapter
        // The isChecked argument is ignored: any tap sets the type and reprices.
        adapter.setItemClickCallBack(object : ImageDancePreviewAdapter.ItemClickCallBack {
            override fun onItemClick(position: Int, videoPreviewModel: VideoPreviewModel, isChecked: Boolean) {
                type = videoPreviewModel.type
                // These three types are priced from the second set of globals.
                if (type == 1 || type == 3 || type == 9) {
                    updateCoinsUI2()
                } else {
                    updateCoinsUI()
                }
            }
        })
        // The cast assumes the RecyclerView keeps its default animator. Turning off change
        // animations keeps items from cross-fading when the adapter redraws the checked state.
        val itemAnimator = rvPreview.itemAnimator
        (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        // Adds a transparent 16dp gap between thumbnails and, with side dividers, before the first
        // and after the last.
        DividerDecoration.builder(rvPreview.context)
            .color(Color.TRANSPARENT)
            .size(16, TypedValue.COMPLEX_UNIT_DIP)
            .showSideDividers()
            .build()
            .addTo(rvPreview)

        // Shows the first price set for the initial type 0.
        updateCoinsUI()
    }

    /**
     * Shows the first price set, with the discount layout when isImageDanceCoinDiscount equals
     * 1002.
     */
    private fun updateCoinsUI() {

        if (isImageDanceCoinDiscount == 1002) {
            tv_discount_coin_count?.visibility = View.VISIBLE
            tv_discount_coin_count?.text = discountImageDanceCoinCount.toString()
            tv_coin_count?.text = curImageDanceCoinCount.toString()
            tv_coin_count?.setTextColor(ContextCompat.getColor(context, R.color.common_333333))
            // This replaces all paint flags, so anti-aliasing is restored on the next line.
            tv_coin_count?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG//中划线
            tv_coin_count?.paint?.isAntiAlias = true //去锯齿
        } else {
            tv_discount_coin_count?.visibility = View.GONE
            tv_coin_count?.text = curImageDanceCoinCount.toString()
            tv_coin_count?.setTextColor(ContextCompat.getColor(context, R.color.common_black))
            // Only the strike-through bit is cleared, leaving any other flags alone. This is
            // needed because an earlier selection in the discount case may have struck the text
            // through.
            tv_coin_count?.let { it.paintFlags = it.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv() }
        }
    }

    /**
     * Mirrors updateCoinsUI for types 1, 3 and 9, using the second price set and the flag
     * isImageDance2CoinDiscount.
     */
    private fun updateCoinsUI2() {

        if (isImageDance2CoinDiscount == 1002) {
            tv_discount_coin_count?.visibility = View.VISIBLE
            tv_discount_coin_count?.text = discountImageDance2CoinCount.toString()
            tv_coin_count?.text = curImageDance2CoinCount.toString()
            tv_coin_count?.setTextColor(ContextCompat.getColor(context, R.color.common_333333))
            tv_coin_count?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG//中划线
            tv_coin_count?.paint?.isAntiAlias = true //去锯齿
        } else {
            tv_discount_coin_count?.visibility = View.GONE
            tv_coin_count?.text = curImageDance2CoinCount.toString()
            tv_coin_count?.setTextColor(ContextCompat.getColor(context, R.color.common_black))
            tv_coin_count?.let { it.paintFlags = it.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv() }
        }
    }
}
