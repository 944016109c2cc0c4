/*
 * Shows published images as cards of varying height, each with an engine label, the prompt text
 * and click hooks that report to an ItemClickCallBack. In edit mode each card shows a selection
 * indicator. Toggling it updates the selected positions and items and posts a "select_item"
 * MyEvent with the selected count and the total given to setTotalNum. editModel rebinds every row,
 * which shows or hides the indicators and drops the selection when leaving edit mode.
 */
package com.prirara.ai.android.func.home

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
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.models.PublishImageResultModel
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DpUtils
import com.prirara.ai.android.views.LabelView
import com.makeramen.roundedimageview.RoundedImageView
import kotlin.random.Random
import org.greenrobot.eventbus.EventBus

class MyPublishImageAdapter(data: MutableList<PublishImageResultModel>?) :
    BaseQuickAdapter<PublishImageResultModel, BaseViewHolder>(R.layout.publish_style_item, data) {

    /**
     * Null until setItemClickCallBack is called. Every click path uses a safe call, so clicks
     * before that do nothing.
     */
    private var mItemClickCallBack: ItemClickCallBack? = null

    // 是否处于编辑状态
    private var isEdit: Boolean = false

    // 已经选择的item列表，保存item位置
    private val selectedList: MutableSet<Int> = mutableSetOf()

    // 已经选择的item列表，保存item
    private val selectedItemList = mutableSetOf<PublishImageResultModel>()

    // 当前记录的总数量
    private var totalCount: Int = 0

    override fun convert(holder: BaseViewHolder, item: PublishImageResultModel) {
        // Heights are given in dp and converted to pixels. One is picked at random, seeded by the
        // item, so an item keeps its height every time it is rebound.
        val defaultHeightList = arrayOf(
            DpUtils.dp2px(220f),
            DpUtils.dp2px(160f),
            DpUtils.dp2px(280f),
            DpUtils.dp2px(240f),
            DpUtils.dp2px(190f),
            DpUtils.dp2px(180f),
            DpUtils.dp2px(250f),
            DpUtils.dp2px(200f)
        )
        val ivExample = holder.getView<RoundedImageView>(R.id.iv_example)
        val llItemBg = holder.getView<RelativeLayout>(R.id.rl_item_bg)
        val ivIndicator = holder.getView<AppCompatImageView>(R.id.iv_indicator)
        val ivTag = holder.getView<LabelView>(R.id.iv_tag)
        val tvDesc = holder.getView<AppCompatTextView>(R.id.tv_desc)
        val actionView = holder.getView<AppCompatTextView>(R.id.iv_good_example_promot_layout)

        // nextInt(0, 8) gives an index from 0 to 7; for example, index 2 picks the 280dp height.
        // Equal hash codes always give the same index.
        val ranNum = Random(item.hashCode()).nextInt(0, defaultHeightList.size)
        val params: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        params.height = defaultHeightList[ranNum]
        // A fresh LayoutParams is set on every bind, so a recycled card never keeps the height of
        // its former item.
        llItemBg.layoutParams = params

        GlideApp.with(context)
            .load(item.image_url)
            .placeholder(R.drawable.image_placeholder_small)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .into(ivExample)
        // 打标签
        if (item.engine_name.isNullOrEmpty()) {
            // A null or empty engine name hides the label instead of leaving a blank or stale one.
            ivTag.visibility = View.GONE
        } else {
            ivTag.text = item.engine_name
            ivTag.visibility = View.VISIBLE
        }
        tvDesc.text = item.image_promot

        // The prompt tap, the image tap and the image long press each report holder.layoutPosition
        // at the moment of the click, not at bind time.
        actionView.setOnClickListener {
            mItemClickCallBack?.onItemClick(holder.layoutPosition, item.image_promot, item)
        }
        ivExample.setOnClickListener {
            mItemClickCallBack?.onMyItemClick(holder.layoutPosition, item, ivExample)
        }
        ivExample.setOnLongClickListener {
            mItemClickCallBack?.onMyItemLongClick(holder.layoutPosition, item, ivExample)
            true
        }

        ivIndicator.visibility = if (isEdit) View.VISIBLE else View.GONE
        ivIndicator.isSelected = selectedList.contains(holder.layoutPosition)

        // This runs on every bind outside edit mode. After editModel(false), the rebind empties
        // both sets, so the next edit session starts with nothing selected.
        if (!isEdit) {
            // 非编辑模式下，清空数据
            selectedList.clear()
            selectedItemList.clear()
        }

        ivIndicator.setOnClickListener {
            // Repeated taps rejected by BtnUtils leave the selection unchanged and post no event.
            if (!BtnUtils.isValidClick()) {
                return@setOnClickListener
            }

            // A tap toggles selection. A position already in the set is removed along with its
            // item and unchecked; otherwise it is added and checked.
            if (selectedList.contains(holder.layoutPosition)) {
                selectedList.remove(holder.layoutPosition)
                selectedItemList.remove(item)
                ivIndicator.isSelected = false
            } else {
                selectedList.add(holder.layoutPosition)
                selectedItemList.add(item)
                ivIndicator.isSelected = true
            }

            EventBus.getDefault().post(
                MyEvent(
                    "select_item",
                    num = selectedList.size,
                    totalNum = totalCount
                )
            )
        }
    }

    fun setItemClickCallBack(itemClickCallBack: ItemClickCallBack) {
        mItemClickCallBack = itemClickCallBack
    }

    fun editModel(edit: Boolean) {
        isEdit = edit
        // notifyDataSetChanged rebinds all rows so each indicator's visibility follows the new
        // mode.
        notifyDataSetChanged()
    }

    fun setTotalNum(totalNum: Int) {
        // Posts the same select_item event as a toggle, so listeners get the new total with the
        // current selected count, e.g. 3 of 20.
        this.totalCount = totalNum
        EventBus.getDefault().post(
            MyEvent(
                "select_item",
                num = selectedList.size,
                totalNum = totalCount
            )
        )
    }

    interface ItemClickCallBack {
        fun onItemClick(index: Int, text: String, model: PublishImageResultModel)
        fun onMyItemClick(index: Int, model: PublishImageResultModel, ivExample: RoundedImageView)
        fun onMyItemLongClick(
            index: Int,
            model: PublishImageResultModel,
            ivExample: RoundedImageView
        )
    }

}
