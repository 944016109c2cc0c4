/*
 * Shows a full-width bottom sheet where the user picks one of six makeup styles from a horizontal
 * list and a strength on a seek bar. Tapping a list item calls setType with that model's type. The
 * bottom_sheet view then packs type together with the bar's float progress into a MyItemModel,
 * passes it to the callback and dismisses.
 */
package com.prirara.ai.android.dialog

import android.app.Activity
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fondesa.recyclerviewdivider.DividerDecoration
import com.prirara.ai.android.R
import com.prirara.ai.android.event.MyItemModel
import com.prirara.ai.android.func.home.ReMakeupAdapter
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.models.MakeupModel
import com.prirara.ai.android.utils.DpUtils
import com.warkiz.widget.IndicatorSeekBar
import android.widget.TextView

class ReMakeupSelectDialog(context: Activity,doCallBack: MyCallBack<MyItemModel>) :
    BaseDialog(context, width = DpUtils.getScreenWidth(), gravity = Gravity.BOTTOM) {
    private var mDoCallBack: MyCallBack<MyItemModel>
    /**
     * Stays 0 until an item is tapped or setType is called from outside, and 0 matches none of the
     * six listed types, which run from 1 to 6.
     */
    private var type: Int = 0
    init {
        mDoCallBack = doCallBack
    }
    fun setType(type: Int) {
        this.type = type
    }
    override fun getLayoutId(): Int {
        return R.layout.dialog_re_makeup
    }

    override fun initView() {
        super.initView()
        val bottomSheet =findViewById<TextView>(R.id.bottom_sheet)
        val mRVMakeup = findViewById<RecyclerView>(R.id.mRVMakeup)
        val mChangeLevelBar =findViewById<IndicatorSeekBar>(R.id.mChangeLevelBar)
        bottomSheet.setOnClickListener {
            // Here the callback runs before dismiss(), the reverse of the tip dialogs.
            mDoCallBack.accept(MyItemModel(type, mChangeLevelBar.progressFloat))
            dismiss()
        }
        val data = mutableListOf<MakeupModel>(
            MakeupModel(R.drawable.ic_pic_a,1,"base"),
            MakeupModel(R.drawable.ic_pic_b,2,"girl"),
            MakeupModel(R.drawable.ic_pic_c,3,"vigor"),
            MakeupModel(R.drawable.ic_pic_d,4,"elegance"),
            MakeupModel(R.drawable.ic_pic_e,5,"charm"),
            MakeupModel(R.drawable.ic_pic_f,6,"plum"),
        )
        mRVMakeup.setHasFixedSize(true)
        mRVMakeup.layoutManager = LinearLayoutManager(mRVMakeup.context, LinearLayoutManager.HORIZONTAL, false)
        val adapter = ReMakeupAdapter(data)
        mRVMakeup.adapter = adapter
        adapter.setItemClickCallBack(object : ReMakeupAdapter.ItemClickCallBack{
            override fun onItemClick(position: Int, model: MakeupModel, selected: Boolean) {
                // The selected argument is not used; every tap sets type to the tapped model's
                // type.
                setType(model.type)
            }

        })
        // The cast throws unless the RecyclerView still has its default animator. Turning off
        // change animations keeps items from cross-fading when their state is redrawn.
        val itemAnimator : DefaultItemAnimator = mRVMakeup.itemAnimator as (DefaultItemAnimator)
        itemAnimator.supportsChangeAnimations = false
        // These are transparent 16dp gaps. Side dividers also add the gap before the first item
        // and after the last.
        DividerDecoration.builder(mRVMakeup.context).color(Color.TRANSPARENT).size(
            16, TypedValue.COMPLEX_UNIT_DIP
        ).showSideDividers().build().addTo(mRVMakeup)

    }

}
