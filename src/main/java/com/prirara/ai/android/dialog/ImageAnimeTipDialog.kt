/*
 * Shows a tip dialog whose title, text and "don't remind" checkbox depend on a type code, with
 * each code tied to its own preference key in App.prefs. initView fills the views for that code
 * and wires the checkbox to write its state back to that key. The button dismisses the dialog and
 * reports true to the callback.
 */
package com.prirara.ai.android.dialog

import android.app.Activity
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.utils.DpUtils

class ImageAnimeTipDialog(context: Activity, type: Int, callBack: MyCallBack<Boolean?>) : BaseDialog(context, width = DpUtils.getScreenWidth() - DpUtils.dp2px(context, 40f)) {
    private val mCallBack: MyCallBack<Boolean?> = callBack
    /**
     * Only 1001, 1002 and 1003 are handled. Any other value leaves the title, text and checkbox as
     * the layout defines them and attaches no checkbox listener, so toggling is not stored.
     */
    private val mType: Int = type

    override fun getLayoutId(): Int = R.layout.dialog_img_anime_tip

    override fun initView() {
        super.initView()

        val btnGoVip = findViewById<LinearLayout>(R.id.btn_go_vip)
        val cb = findViewById<AppCompatCheckBox>(R.id.cb_anime)
        val tvTitle = findViewById<AppCompatTextView>(R.id.tv_title)
        val tvContent = findViewById<AppCompatTextView>(R.id.tv_content)
        btnGoVip.setOnClickListener {
            dismiss()
            mCallBack.accept(true)
        }
        when (mType) {
            1001 -> {
                tvTitle.text = context.getString(R.string.gemr_gem)
                tvContent.text = context.getString(R.string.gemr_gem_tip)
                // The saved value is applied before the listener is attached, so restoring it does
                // not write back to prefs.
                cb.isChecked = App.prefs.pull("is_anime_img_3d_not_remind", false)
                cb.setOnCheckedChangeListener { _, isChecked -> App.prefs.push("is_anime_img_3d_not_remind", isChecked) }
            }
            1002 -> {
                tvTitle.text = context.getString(R.string.gemr_image)
                tvContent.text = context.getString(R.string.gemr_image_tip)
                cb.isChecked = App.prefs.pull("is_anime_img_art_not_remind", false)
                cb.setOnCheckedChangeListener { _, isChecked -> App.prefs.push("is_anime_img_art_not_remind", isChecked) }
            }
            // Uses the same strings as 1002 but a separate key, so the two choices are remembered
            // independently.
            1003 -> {
                tvTitle.text = context.getString(R.string.gemr_image)
                tvContent.text = context.getString(R.string.gemr_image_tip)
                cb.isChecked = App.prefs.pull("is_anime_img_sketch_not_remind", false)
                cb.setOnCheckedChangeListener { _, isChecked -> App.prefs.push("is_anime_img_sketch_not_remind", isChecked) }
            }
        }
    }
}
