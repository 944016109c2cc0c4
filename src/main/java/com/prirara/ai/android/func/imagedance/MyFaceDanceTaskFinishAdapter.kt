/*
 * Shows finished image tasks as cards in a staggered grid. Each card's height comes from a fixed
 * list of dp values, picked by seeding Random with the item's hash code. Clicks on the image, play
 * and save views go to an ItemClickCallBack set through setItemClickCallBack. In edit mode a
 * selection icon toggles the holder position in selectedList and the item in selectedItemList,
 * then posts a "select_item" MyEvent with the selection count and totalCount. editModel switches
 * mode and rebinds every row, setTotalNum posts the same event, and the delete overloads trim both
 * selection sets.
 */
package com.prirara.ai.android.func.imagedance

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
import com.prirara.ai.android.db.ImageSingTaskFinishModel
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DpUtils
import com.prirara.ai.android.utils.shiftAfterRemoved
import com.makeramen.roundedimageview.RoundedImageView

import kotlin.random.Random

import org.greenrobot.eventbus.EventBus

class MyFaceDanceTaskFinishAdapter(data: MutableList<ImageSingTaskFinishModel>?) :
    BaseQuickAdapter<ImageSingTaskFinishModel, BaseViewHolder>(R.layout.face_dance_task_item, data) {
    /**
     * Stays null until setItemClickCallBack is called; every click handler calls it with ?., so
     * clicks do nothing before that.
     */
    private var mItemClickCallBack: ItemClickCallBack? = null

    /**
     * 是否为编辑模式
     */
    private var isEdit = false

    /**
     * 条目总数
     */
    private var totalCount = 0

    /**
     * 选取中的位置
     */
    private val selectedList: MutableSet<Int> = LinkedHashSet()

    /**
     * 记录选取中的列表
     */
    val selectedItemList: MutableSet<ImageSingTaskFinishModel> = LinkedHashSet()

    override fun convert(holder: BaseViewHolder, item: ImageSingTaskFinishModel) {
        // Eight candidate card heights in pixels, rebuilt on each bind.
        val itemHeightList = intArrayOf(
            DpUtils.dp2px(220F), DpUtils.dp2px(160F),
            DpUtils.dp2px(280F), DpUtils.dp2px(240F), DpUtils.dp2px(190F), DpUtils.dp2px(180F),
            DpUtils.dp2px(250F), DpUtils.dp2px(200F)
        )

        val ivExample = holder.getView<RoundedImageView>(R.id.iv_example)
        val rlOutside = holder.getView<RelativeLayout>(R.id.rl_outside)
        val ivEdit = holder.getView<AppCompatImageView>(R.id.iv_edit)
        val ivPlay = holder.getView<AppCompatImageView>(R.id.iv_play)
        val tvSave = holder.getView<AppCompatTextView>(R.id.tv_save)


        // 随机高度，形成瀑布流效果
        val randomNum = Random(item.hashCode()).nextInt(0, itemHeightList.size)
        // The seed makes the same item draw the same index on every bind, so a recycled card keeps
        // its height; for example, index 2 gives the 280dp height. These fresh params replace the
        // layout's own, and the set height overrides WRAP_CONTENT.
        val layoutParam = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParam.height = itemHeightList[randomNum]
        rlOutside.layoutParams = layoutParam

        // With skipMemoryCache(true), Glide skips its memory cache on each bind and loads from the
        // disk cache or the source.
        GlideApp.with(context).load(item.url)
            .placeholder(R.drawable.main_banner_placeholder)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .into(ivExample)

        ivExample.setOnClickListener {
            mItemClickCallBack?.onMyItemClick(holder.layoutPosition,item,ivExample)
        }

        // Returning true consumes the long press, so the plain click listener does not also fire.
        ivExample.setOnLongClickListener {
            mItemClickCallBack?.onMyItemLongClick(holder.layoutPosition, item,ivExample)
            return@setOnLongClickListener true
        }

        ivPlay.setOnClickListener {
            mItemClickCallBack?.onItemPlayClick(holder.layoutPosition,item.url, item)
        }

        tvSave.setOnClickListener {
            mItemClickCallBack?.onItemSaveClick(
                holder.layoutPosition,
                item.url, item
            )
        }


        // The icon shows only in edit mode, and its selected state is read back from the position
        // set, so a rebound card shows the right state.
        ivEdit.visibility = if (isEdit) View.VISIBLE else View.GONE
        ivEdit.isSelected = selectedList.contains(holder.layoutPosition)

        // Outside edit mode, every bind empties the position and item sets, so old selections do
        // not carry into the next edit session.
        if (!isEdit) {
            selectedList.clear()
            selectedItemList.clear()
        }

        // Taps are ignored unless BtnUtils.isValidClick() returns true. The position and the item
        // are added or removed together, so the two sets stay in step.
        ivEdit.setOnClickListener {
            if (BtnUtils.isValidClick()){
                if (selectedList.contains(holder.layoutPosition)) {

                    selectedList.remove(holder.layoutPosition)
                    selectedItemList.remove(item)
                    ivEdit.isSelected = false
                } else {
                    selectedList.add(holder.layoutPosition)
                    selectedItemList.add(item)
                    ivEdit.isSelected = true
                }
                // num is the position-set size after this toggle; totalNum comes from setTotalNum,
                // not from the data list.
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
        mItemClickCallBack = itemClickCallBack
    }

    /**
     * Rebinds all rows. After switching out of edit mode, the rebind clears both selection sets in
     * convert.
     */
    fun editModel(edit: Boolean) {
        this.isEdit = edit
        notifyDataSetChanged()
    }

    /**
     * 设置条目总数并通知选中状态
     */
    fun setTotalNum(size: Int) {
        // Posts even when nothing is selected, so listeners get the current count next to the new
        // total.
        this.totalCount = size
        EventBus.getDefault()
            .post(
                MyEvent(
                    "select_item",
                    num = selectedList.size,
                    totalNum = totalCount,
                    isFrom = 2
                )
            )
    }

    /**
     * 从选中列表中移除该条目
     */
    fun delete(position: Int, item: ImageSingTaskFinishModel) {
        // The position is removed first and shiftAfterRemoved then runs on the remaining
        // positions; the item is matched by equality in its own set.
        if (selectedList.contains(position))
            selectedList.remove(position)
        selectedList.shiftAfterRemoved(position)
        if (selectedItemList.contains(item))
            selectedItemList.remove(item)
    }

    /**
     * 清空选中列表
     */
    fun delete() {
        // Empties both sets without notifying the adapter, so the icons keep their look until the
        // next rebind.
        if (selectedList.isNotEmpty())
            selectedList.clear()
        if (selectedItemList.isNotEmpty())
            selectedItemList.clear()
    }

    /**
     * position is the holder's layoutPosition at the moment of the click.
     */
    interface ItemClickCallBack {
        fun onItemPlayClick(position: Int, text: String, textView: ImageSingTaskFinishModel)
        fun onItemSaveClick(position: Int, text: String, textView: ImageSingTaskFinishModel)
        fun onMyItemClick(position: Int, text: ImageSingTaskFinishModel, ivExample: RoundedImageView)
        fun onMyItemLongClick(position: Int, text: ImageSingTaskFinishModel, ivExample: RoundedImageView)
    }
}
