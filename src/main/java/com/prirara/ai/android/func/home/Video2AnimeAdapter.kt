/*
 * Binds Video2AnimeModel records into thumbnail rows of varying height and sends taps, long
 * presses and play taps to the registered ItemClickCallBack. In edit mode each row shows a
 * checkbox. Toggling it updates two sets together: layout positions in selectedList and models in
 * selectedItemList. Each toggle then posts a "select_item" MyEvent with the selected count and
 * totalCount on the default EventBus. setTotalNum posts the same event after changing the total,
 * and delete removes a record from both sets.
 */
package com.prirara.ai.android.func.home

import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirara.ai.android.R
import com.prirara.ai.android.app.GlideApp
import com.prirara.ai.android.db.Video2AnimeModel
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DpUtils
import com.prirara.ai.android.utils.shiftAfterRemoved
import com.makeramen.roundedimageview.RoundedImageView

import kotlin.random.Random

import org.greenrobot.eventbus.EventBus

class Video2AnimeAdapter(data: MutableList<Video2AnimeModel>?) : BaseQuickAdapter<Video2AnimeModel, BaseViewHolder>(
    R.layout.rv_item_video2anime, data) {

    private var mItemClickCallBack: ItemClickCallBack? = null
    /**
     * When false, convert hides every checkbox and empties both selection sets.
     */
    private var isEdit = false
    // 当前编辑的item总数
    private var totalCount = 0
    /**
     * Positions restore checkbox state on rebind, while models identify the chosen records; every
     * change updates both sets.
     */
    private val selectedList = LinkedHashSet<Int>()
    private val selectedItemList = LinkedHashSet<Video2AnimeModel>()

    override fun convert(holder: BaseViewHolder, item: Video2AnimeModel) {
        // Eight fixed heights in pixels; the item's own hash picks one of them below.
        val heightList = arrayOf(
            DpUtils.dp2px(220f),
            DpUtils.dp2px(160f),
            DpUtils.dp2px(280f),
            DpUtils.dp2px(240f),
            DpUtils.dp2px(190f),
            DpUtils.dp2px(180f),
            DpUtils.dp2px(250f),
            DpUtils.dp2px(200f)
        )
        val ivTip: RoundedImageView = holder.getView(R.id.ivTip)
        val container: RelativeLayout = holder.getView(R.id.container)
        val ivCb: AppCompatImageView = holder.getView(R.id.ivCb)
        val ivPlay: AppCompatImageView = holder.getView(R.id.ivPlay)
        // The random height is seeded by the item, so a row keeps its height when it is rebound or
        // recycled.
        val index = Random(item.hashCode()).nextInt(0, heightList.size)
        val layoutParams = FrameLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.height = heightList[index]
        container.layoutParams = layoutParams
        // Glide skips the memory cache for these thumbnails, but the AUTOMATIC strategy may still
        // use the disk cache.
        GlideApp.with(context)
            .load(item.url)
            .placeholder(R.drawable.rv_style_item_loading)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .into(ivTip)

        ivTip.setOnClickListener {
            mItemClickCallBack?.onMyItemClick(holder.layoutPosition, item, ivTip)
        }
        ivTip.setOnLongClickListener {
            mItemClickCallBack?.onMyItemLongClick(holder.layoutPosition, item, ivTip)
            // Returning true consumes the long press, so the tap listener does not also fire.
            true
        }

        ivPlay.setOnClickListener {
            mItemClickCallBack?.onItemPlayClick(holder.layoutPosition, item.url, item)
        }

        ivCb.visibility = if (isEdit) View.VISIBLE else View.GONE
        // Outside edit mode, every bind empties both sets, so leaving edit mode and rebinding
        // drops the whole selection.
        ivCb.isSelected = selectedList.contains(holder.layoutPosition)
        if (!isEdit) {
            selectedList.clear()
            selectedItemList.clear()
        }
        ivCb.setOnClickListener {
            // When isValidClick returns false, the tap changes nothing and posts no event.
            if (BtnUtils.isValidClick()) {
                if (selectedList.contains(holder.layoutPosition)) {
                    // 设置选中后再点击则取消选中
                    selectedList.remove(holder.layoutPosition)
                    selectedItemList.remove(item)
                    ivCb.isSelected = false
                } else {
                    selectedList.add(holder.layoutPosition)
                    // 设置选中
                    selectedItemList.add(item)
                    ivCb.isSelected = true
                }
                // Example: with 3 of 10 records checked, the event carries num 3 and totalNum 10,
                // with isFrom 2.
                EventBus.getDefault().post(
                    MyEvent(
                        "select_item",
                        num = selectedList.size,
                        totalNum = totalCount,
                        isFrom = 2
                    )
                )
            }
        }
    }

    fun setItemClickCallBack(itemClickCallBack: ItemClickCallBack) {
        this.mItemClickCallBack = itemClickCallBack
    }

    /**
     * Posts the current count with the new total, so listeners update even when no checkbox
     * changed.
     */
    fun setTotalNum(size: Int) {
        totalCount = size
        EventBus.getDefault().post(
            MyEvent(
                "select_item",
                num = selectedList.size,
                totalNum = totalCount,
                isFrom = 2
            )
        )
    }

    /**
     * 删除记录
     */
    fun delete(position: Int, item: Video2AnimeModel) {
        // Removes the position from selectedList, passes it to shiftAfterRemoved, and drops the
        // model from selectedItemList. No event is posted, so the shown count changes only on a
        // later setTotalNum call or checkbox tap.
        if (selectedList.contains(position)) {
            selectedList.remove(position)
        }
        selectedList.shiftAfterRemoved(position)
        if (selectedItemList.contains(item)) {
            selectedItemList.remove(item)
        }
    }


    /**
     * Each method receives the row's layout position at the time of the tap.
     */
    interface ItemClickCallBack {
        fun onMyItemClick(position: Int, text: Video2AnimeModel, ivExample: RoundedImageView)
        fun onMyItemLongClick(position: Int, text: Video2AnimeModel, ivExample: RoundedImageView)
        fun onItemPlayClick(position: Int, url: String, model: Video2AnimeModel)
    }
}
