/*
 * Binds finished batch items into staggered grid cards, each showing a Glide-loaded image, an
 * engine label, the prompt and a selection box that only appears in edit mode. Taps and long
 * presses go out through ItemClickCallBack. Selection is kept twice, as layout positions and as
 * item objects. Each toggle posts the selected count and totalCount on EventBus. editModel
 * switches mode and rebinds every row, setTotalNum sets the total that events report, and the two
 * delete overloads trim the selection after rows are removed.
 */
package com.prirara.ai.android.func.batch

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirara.ai.android.R
import com.prirara.ai.android.app.GlideApp
import com.prirara.ai.android.cons.defaultEngineName
import com.prirara.ai.android.cons.modelList
import com.prirara.ai.android.db.BatchItemFinishModel
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DpUtils
import com.prirara.ai.android.views.LabelView
import com.prirara.ai.android.utils.shiftAfterRemoved
import com.makeramen.roundedimageview.RoundedImageView
import kotlin.random.Random
import org.greenrobot.eventbus.EventBus

class BatchDetailAdapter(coList: MutableList<BatchItemFinishModel>?) :
    BaseQuickAdapter<BatchItemFinishModel, BaseViewHolder>(
        R.layout.item_batch_detail, coList
    ) {

    /**
     * Optional listener; while it is null, taps and long presses on a card do nothing.
     */
    var itemClickCallBack: ItemClickCallBack? = null

    private var isEdit: Boolean = false
    /**
     * Selected rows by layoutPosition; delete(position, item) hands the removed index to
     * shiftAfterRemoved so later entries stay in line with the rows.
     */
    private var selectedList: MutableSet<Int> = mutableSetOf()
    /**
     * Set only through setTotalNum and sent as the second count in every selection event.
     */
    private var totalCount: Int = 0
    /**
     * Membership relies on BatchItemFinishModel's equals and hashCode, which is also what draws
     * each checkbox's state during binding.
     */
    val selectedItemList: MutableSet<BatchItemFinishModel> = mutableSetOf()

    override fun convert(helper: BaseViewHolder, item: BatchItemFinishModel) {
        // Eight card heights in pixels, rebuilt on every bind, indexed by the seeded draw below.
        val arrays = arrayOf(
            DpUtils.dp2px(220F),
            DpUtils.dp2px(160F),
            DpUtils.dp2px(280F),
            DpUtils.dp2px(240F),
            DpUtils.dp2px(190F),
            DpUtils.dp2px(180F),
            DpUtils.dp2px(250F),
            DpUtils.dp2px(200F),
        )
        val ivTip = helper.getView<RoundedImageView>(R.id.iv_tip)
        val clContainer = helper.getView<RelativeLayout>(R.id.cl_container)
        val cbSelect = helper.getView<AppCompatImageView>(R.id.cb_select)
        val tvEngine = helper.getView<LabelView>(R.id.tv_engine)
        val tvPrompt = helper.getView<TextView>(R.id.tv_prompt)
        val ivExample = helper.getView<AppCompatTextView>(R.id.iv_example)
        // Each item gets a height picked from its own seed for a staggered layout
        val position = Random(item.hashCode()).nextInt(0, 8)
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The index is 0..7, matching the eight heights. The same item draws the same index on
        // every bind, so its height stays put when it scrolls back into view.
        params.height = arrays[position]
        clContainer.layoutParams = params
        // skipMemoryCache(true) makes each bind reload from disk cache or the network, with the
        // placeholder showing until the image arrives.
        GlideApp
            .with(context)
            .load(item.url)
            .placeholder(R.mipmap.placeholder)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .into(ivTip)


        // The loop never breaks, so when several models share this engine type the last one's
        // title wins.
        if (modelList.isNotEmpty()) {
            val engine = item.engine
            var title = ""
            modelList.forEach { model ->
                if (engine == model.type) {
                    title = model.title
                }
            }
            if (title.isNotBlank()) {
                tvEngine.text = title
            } else {
                // Codes of 22 and up use the item's own engineName. Lower codes use the fixed
                // table, where unlisted values such as 4, 6 or 13 fall to defaultEngineName.
                tvEngine.text = if (item.engine >= 22) {
                    item.engineName
                } else {
                    when (item.engine) {
                        1 -> "Magic++"
                        2 -> "Anime"
                        3 -> "Anime++"
                        5 -> "Modify"
                        7 -> "Photo"

                        12 -> "Anime S"
                        14 -> "Magic S"
                        15 -> "Max"
                        16 -> "Mind"
                        17 -> "Soul"
                        18 -> "Dream"
                        19 -> "Dark"
                        20 -> "Mix"
                        21 -> "Power"
                        else -> defaultEngineName
                    }
                }
            }
        } else {
            // Same fallback as above, used when modelList is empty, so every engine code is named
            // from this table or from engineName.
            tvEngine.text = if (item.engine >= 22) {
                item.engineName
            } else {
                when (item.engine) {
                    1 -> "Magic++"
                    2 -> "Anime"
                    3 -> "Anime++"
                    5 -> "Modify"
                    7 -> "Photo"

                    12 -> "Anime S"
                    14 -> "Magic S"
                    15 -> "Max"
                    16 -> "Mind"
                    17 -> "Soul"
                    18 -> "Dream"
                    19 -> "Dark"
                    20 -> "Mix"
                    21 -> "Power"
                    else -> defaultEngineName
                }
            }
        }

        tvPrompt.text = item.promptOrigin
        // Hands back the prompt text with the item, for example to reuse that prompt.
        ivExample.setOnClickListener {
            itemClickCallBack?.let {
                // layoutPosition is read when the tap happens, so it reflects the row's current
                // place even if rows moved after binding.
                it.onItemClick(helper.layoutPosition, item.promptOrigin, item)
            }
        }
        ivTip.setOnClickListener {
            itemClickCallBack?.onMyItemClick(helper.layoutPosition, item, ivTip)
        }
        ivTip.setOnLongClickListener {
            itemClickCallBack?.onMyItemLongClick(helper.layoutPosition, item, ivTip)
            // Returning true consumes the long press, so no ordinary click follows it.
            true
        }
        cbSelect.visibility = if (isEdit) View.VISIBLE else View.GONE
        // Checked state is looked up by item, so the box follows the item rather than the slot.
        cbSelect.isSelected = selectedItemList.contains(item)
        // Leaving edit mode drops both the selected positions and the selected items on every bind.
        if (!isEdit) {
            selectedList.clear()
            selectedItemList.clear()
        }
        cbSelect.setOnClickListener {
            // Taps rejected by BtnUtils.isValidClick change nothing and post no event.
            if (BtnUtils.isValidClick()) {
                // The toggle is decided by item membership; the position set is updated alongside
                // so both sets stay the same size.
                if (selectedItemList.contains(item)) {
                    selectedList.remove(helper.layoutPosition)
                    selectedItemList.remove(item)
                    cbSelect.isSelected = false
                } else {
                    selectedList.add(helper.layoutPosition)
                    selectedItemList.add(item)
                    cbSelect.isSelected = true
                }
                // Listeners read the selected count (e.g. 3) and the total (e.g. 20) from these
                // trailing arguments.
                EventBus.getDefault().post(MyEvent("select_item_batch", "", "", null, null, null, null, null, selectedItemList.size, totalCount, 0))
            }
        }

    }

    interface ItemClickCallBack {
        fun onItemClick(position: Int, text: String, textView: BatchItemFinishModel)
        fun onMyItemClick(position: Int, text: BatchItemFinishModel, ivExample: RoundedImageView)
        fun onMyItemLongClick(position: Int, text: BatchItemFinishModel, ivExample: RoundedImageView)
    }

    /**
     * notifyDataSetChanged rebinds all rows. Showing or hiding every checkbox depends on this, and
     * turning edit mode off clears the selection during that rebind.
     */
    fun editModel(isEdit: Boolean) {
        this.isEdit = isEdit
        notifyDataSetChanged()
    }

    /**
     * Posts straight away so listeners see the new total together with the current selected count.
     */
    fun setTotalNum(totalCount: Int) {
        this.totalCount = totalCount
        EventBus.getDefault().post(MyEvent("select_item_batch", "", "", null, null, null, null, null, selectedItemList.size, totalCount, 0))
    }

    /**
     * Call this with the removed row's index and model. It neither notifies the adapter nor posts
     * a selection event.
     */
    fun delete(position: Int, item: BatchItemFinishModel) {
        if (selectedList.contains(position)) {
            selectedList.remove(position)
        }
        selectedList.shiftAfterRemoved(position)
        if (selectedItemList.contains(item)) {
            selectedItemList.remove(item)
        }
    }

    /**
     * Drops the whole selection without posting or rebinding; visible boxes read as unchecked only
     * after their next bind.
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
