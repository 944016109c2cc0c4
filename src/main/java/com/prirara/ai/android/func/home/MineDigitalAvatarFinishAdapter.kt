/*
 * Binds a user's finished avatar images into a staggered grid list whose cells get a random height
 * each time they are bound, and manages a multi-select edit mode over them. Each `convert` call
 * loads the image, sets the label, and wires tap and long-press through the registered
 * `ItemClickCallBack`. It also shows and restores the check mark from `selectedList`. `editModel`
 * toggles edit mode and rebinds everything. `setTotalNum` and each check toggle post a
 * "select_item" `MyEvent` carrying the selected count and the total. The `delete` overloads keep
 * the selection sets in step with removals.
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
import com.prirara.ai.android.db.DigitalAvatarFinishModel
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DpUtils
import com.prirara.ai.android.views.LabelView
import com.prirara.ai.android.utils.shiftAfterRemoved
import com.makeramen.roundedimageview.RoundedImageView
import kotlin.random.Random
import org.greenrobot.eventbus.EventBus

/**
 * Row layout is `rand_height_item_publish`; a null list is passed straight to `BaseQuickAdapter`.
 */
class MineDigitalAvatarFinishAdapter(data: MutableList<DigitalAvatarFinishModel>?) :
    BaseQuickAdapter<DigitalAvatarFinishModel, BaseViewHolder>(R.layout.rand_height_item_publish, data) {

    /**
     * Optional listener; taps and long-presses are silently ignored until `setItemClickCallBack`
     * is called.
     */
    private var mItemClickCallBack: ItemClickCallBack? = null

    interface ItemClickCallBack {
        fun onMyItemClick(position: Int, text: DigitalAvatarFinishModel, ivExample: RoundedImageView)
        fun onMyItemLongClick(position: Int, text: DigitalAvatarFinishModel, ivExample: RoundedImageView)
    }

    private var isEdit = false
    /**
     * Total item count reported in every "select_item" event; it stays 0 until `setTotalNum` is
     * called.
     */
    private var totalCount = 0
    /**
     * Selected items keyed by adapter layout position; this drives the check mark state on rebind.
     */
    private val selectedList = mutableSetOf<Int>()
    /**
     * Selected models, kept alongside `selectedList` so callers can read what to act on without
     * mapping positions back to data.
     */
    val selectedItemList = mutableSetOf<DigitalAvatarFinishModel>()


    override fun convert(holder: BaseViewHolder, item: DigitalAvatarFinishModel) {
        val ivTip = holder.getView<RoundedImageView>(R.id.iv_example)
        val layout = holder.getView<RelativeLayout>(R.id.layout_container)
        val ivCheck = holder.getView<AppCompatImageView>(R.id.iv_check)
        val label = holder.getView<LabelView>(R.id.label_view)

        val heightArr: IntArray = intArrayOf(
            DpUtils.dp2px(220f),
            DpUtils.dp2px(160f),
            DpUtils.dp2px(280f),
            DpUtils.dp2px(240f),
            DpUtils.dp2px(190f),
            DpUtils.dp2px(180f),
            DpUtils.dp2px(250f),
            DpUtils.dp2px(200f)
        )
        // Picks an index from 0 to 7 on every bind, so a cell's height can change whenever it is
        // rebound. For example, index 2 gives 280dp.
        val ranNum = Random.nextInt(0, heightArr.size)
        val itemHeight = heightArr[ranNum]

        val lp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        lp.height = itemHeight
        layout.layoutParams = lp


        // Memory cache is skipped, so each bind reloads from disk cache or the source, while the
        // placeholder shows in the meantime.
        GlideApp.with(context)
            .load(item.imgUrl)
            .placeholder(R.mipmap.ic_default)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .into(ivTip)

        label.setText(item.type_name)

        ivTip.setOnClickListener {
            if (null != mItemClickCallBack) {
                // `layoutPosition` is read at tap time, not bind time, so the reported position
                // follows later moves of the row.
                mItemClickCallBack!!.onMyItemClick(holder.layoutPosition, item, ivTip)
            }
        }
        ivTip.setOnLongClickListener {
            if (null != mItemClickCallBack) {
                mItemClickCallBack!!.onMyItemLongClick(holder.layoutPosition, item, ivTip)
            }
            // Returning true consumes the long-press, so no plain click fires after it.
            true
        }


        ivCheck.visibility = if (isEdit) View.VISIBLE else View.GONE
        // The check mark is restored from the position set, since views are recycled and carry
        // over the previous item's state.
        ivCheck.isSelected = selectedList.contains(holder.layoutPosition)
        if (!isEdit) {
            // Selected positions and models are dropped when an item is bound outside edit mode.
            // editModel(false) rebinds every item to trigger this.
            selectedList.clear()
            selectedItemList.clear()
        }
        ivCheck.setOnClickListener {
            // The toggle runs only when `BtnUtils.isValidClick()` returns true.
            if (BtnUtils.isValidClick()) {
                if (selectedList.contains(holder.layoutPosition)) {
                    selectedList.remove(holder.layoutPosition)
                    selectedItemList.remove(item)
                    ivCheck.isSelected = false
                } else {
                    selectedList.add(holder.layoutPosition)
                    selectedItemList.add(item)
                    ivCheck.isSelected = true
                }
                // The event reports the new selected count against `totalCount`. For example,
                // selecting a third item out of 12 posts 3 and 12.
                EventBus.getDefault().post(MyEvent("select_item", "", "", null, null, null, null, null, selectedList.size, totalCount, 0))
            }
        }
    }


    fun setItemClickCallBack(itemClickCallBack: ItemClickCallBack) {
        mItemClickCallBack = itemClickCallBack
    }

    /**
     * Turning edit mode off makes every bound item clear both selection sets in `convert`.
     */
    fun editModel(edit: Boolean) {
        this.isEdit = edit
        notifyDataSetChanged()
    }

    fun setTotalNum(size: Int) {
        this.totalCount = size
        // Posts the current selection count right away, so listeners see, for example, 0 of 12
        // after a fresh load.
        EventBus.getDefault().post(MyEvent("select_item", "", "", null, null, null, null, null, selectedList.size, totalCount, 0))
    }

    /**
     * Removes the deleted position and model from the selection, then passes the removed position
     * to `shiftAfterRemoved`. It posts no event and does not notify the adapter.
     */
    fun delete(position: Int, item: DigitalAvatarFinishModel) {
        if (selectedList.contains(position)) {
            selectedList.remove(position)
        }
        selectedList.shiftAfterRemoved(position)
        if (selectedItemList.contains(item)) {
            selectedItemList.remove(item)
        }
    }

    /**
     * Clears both selection sets at once; no event is posted and no rows are rebound, so visible
     * check marks keep their state until the next bind.
     */
    fun delete() {
        if (selectedList.isNotEmpty()) {
            selectedList.clear()
        }
        if (selectedItemList.isNotEmpty()) {
            selectedItemList.clear()
        }
    }
}
