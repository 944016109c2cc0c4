/*
 * Binds finished batch tasks into tiles whose heights are chosen from eight fixed dp sizes by the
 * item's hash. In edit mode a selection icon toggles rows. Each row is tracked by position in
 * selectedList and by model in selectedItemList. Every toggle posts a select_item event with the
 * selection size and the adapter's current data size.
 */
package com.prirara.ai.android.func.batch

import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirara.ai.android.R
import com.prirara.ai.android.db.BatchTaskFinishModel
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DpUtils
import com.makeramen.roundedimageview.RoundedImageView
import kotlin.random.Random
import org.greenrobot.eventbus.EventBus

class MineItemFinishAdapter protected constructor() :
    BaseQuickAdapter<BatchTaskFinishModel, BaseViewHolder>(0) {
    private var isEdit = false
    private var totalCount = 0
    private val selectedList: MutableSet<Int> = mutableSetOf()
    private val selectedItemList: MutableSet<BatchTaskFinishModel> = mutableSetOf()

    /**
     * dp2px converts each candidate height for the screen density; the array is rebuilt on each
     * bind.
     */
    override fun convert(holder: BaseViewHolder, item: BatchTaskFinishModel) {
        // Candidate heights for a staggered layout; one is picked from the item per item
        val data = arrayOf(
            DpUtils.dp2px(220f),
            DpUtils.dp2px(160f),
            DpUtils.dp2px(280f),
            DpUtils.dp2px(240f),
            DpUtils.dp2px(190f),
            DpUtils.dp2px(180f),
            DpUtils.dp2px(250f),
            DpUtils.dp2px(200f),
        )
        val ivRes = holder.getView<RoundedImageView>(R.id.ivRes)
        val rlRes = holder.getView<RelativeLayout>(R.id.rlRes)
        val imgSel = holder.getView<AppCompatImageView>(R.id.imgSel)
        val imgResLike = holder.getView<AppCompatImageView>(R.id.imgResLike)
        val tvDesc = holder.getView<AppCompatTextView>(R.id.tvDesc)
        // The height is derived from the item, so a row keeps its size when it is rebound during
        // scrolling.
        val i = (item.hashCode() and Int.MAX_VALUE) % data.size
        // Masking with Int.MAX_VALUE clears the sign bit, so the remainder is 0 to 7. For example,
        // hash -5 becomes 2147483643, and 2147483643 % 8 = 3, which picks 240 dp.
        val p = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, data[i])
        rlRes.layoutParams = p
        ivRes.setOnClickListener {
        }
        // Returning true consumes the long press on the image.
        ivRes.setOnLongClickListener {
            true
        }
        if (isEdit) {
            imgSel.visibility = View.VISIBLE
        } else {
            imgSel.visibility = View.GONE
        }
        // Icon state is read before the clear below runs.
        imgSel.isSelected = selectedList.contains(holder.layoutPosition)
        // Outside edit mode only the positions are cleared here; selectedItemList keeps its
        // models.
        if (!isEdit) {
            selectedList.clear()
        }

        imgSel.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                if (selectedList.contains(holder.layoutPosition)) {
                    selectedList.remove(holder.layoutPosition)
                    selectedItemList.remove(item)
                    imgSel.isSelected = false
                } else {
                    selectedList.add(holder.layoutPosition)
                    selectedItemList.add(item)
                    imgSel.isSelected = true
                }
                // The total is refreshed from the adapter's data on each toggle, so it matches the
                // list at the moment of the click.
                totalCount = this@MineItemFinishAdapter.data.size
                EventBus.getDefault().post(
                    MyEvent(
                        "select_item",
                        isFrom = 2,
                        num = selectedList.size,
                        totalNum = totalCount
                    )
                )
            }
        }
    }
}
