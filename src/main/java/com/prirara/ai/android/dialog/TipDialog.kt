/*
 * Presents photo tips as a horizontal strip of four fixed images, with a remember checkbox backed
 * by a boolean preference. The callback is tied to dismiss() itself rather than to a click, so
 * every path that closes the dialog through dismiss() reports true after the window is gone.
 */
package com.prirara.ai.android.dialog

import android.graphics.Color
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fondesa.recyclerviewdivider.DividerDecoration
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.func.home.PhotoTipAdapter
import com.prirara.ai.android.inters.MyCallBack

class TipDialog protected constructor() :
    BaseDialog(null, 0, 0, 0, 0, 0, false, false, 0f) {

    private var myCallBack: MyCallBack<Boolean>? = null

    /**
     * The callback runs after super.dismiss(), so the listener sees the dialog already closed.
     */
    override fun dismiss() {
        super.dismiss()
        myCallBack?.accept(true)
    }

    override fun initView() {
        super.initView()

        val viewContainer = findViewById<LinearLayoutCompat>(R.id.ll_top_bar_container)
        val cbRemind = findViewById<AppCompatCheckBox>(R.id.cb_remind)
        val recyclerView = findViewById<RecyclerView>(R.id.rv_tip)

        // There is no explicit callback here because dismiss() already sends it; calling it here
        // as well would report twice.
        viewContainer.setOnClickListener {
            dismiss()
        }

        cbRemind.isChecked = App.prefs.pull("is_photo_not_remind", false)
        cbRemind.setOnCheckedChangeListener { _, isChecked ->
            App.prefs.push("is_photo_not_remind", isChecked)
        }

        // The order of this list is the left-to-right order of the tip images in the strip.
        val resList = mutableListOf(
            R.drawable.ic_tip_image1,
            R.drawable.ic_tip_image2,
            R.drawable.ic_tip_image3,
            R.drawable.ic_tip_image4
        )

        // The safe call skips the whole list setup if the view is not found in the layout.
        recyclerView?.run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = PhotoTipAdapter(resList)

            // Transparent 16dp gaps. Side dividers add a gap before the first image and after the
            // last.
            DividerDecoration.builder(context)
                .color(Color.TRANSPARENT)
                .size(16, TypedValue.COMPLEX_UNIT_DIP)
                .showSideDividers()
                .build()
                .addTo(this)
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_tip
}
