/*
 * Shows a piece of text and offers three actions: close, proceed or reselect. Close only dismisses
 * the dialog. Proceed and reselect each pass true to their own callback before dismissing. The
 * shown text comes from imageUrl, and both callbacks are lateinit fields that must be assigned
 * before either button is tapped.
 */
package com.prirara.ai.android.dialog

import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.prirara.ai.android.R
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.inters.MyCallBack

class SelectAudioResultDialog protected constructor() :
    BaseDialog(null, 0, 0, 0, 0, 0, false, false, 0f) {

    private var imageUrl: String? = null
    private lateinit var mDoCallBack: MyCallBack<Boolean>
    private lateinit var mReselectCallBack: MyCallBack<Boolean>


    override fun getLayoutId(): Int {
        return R.layout.content_select_audio_result_dialog
    }

    override fun initView() {
        super.initView()
        logd("dialog run")
        val ivClose = findViewById<AppCompatImageView>(R.id.iv_close)
        val tvDo = findViewById<TextView>(R.id.tv_do)
        val tvReselect = findViewById<TextView>(R.id.tv_reselect)
        val tvTxt = findViewById<AppCompatTextView>(R.id.tv_txt)

        // A null imageUrl leaves the text view empty.
        tvTxt.text = imageUrl

        ivClose.setOnClickListener {
            dismiss()
        }

        // The callback runs before dismiss, so it executes while the dialog is still showing.
        tvDo.setOnClickListener {
            mDoCallBack.accept(true)
            dismiss()
        }

        tvReselect.setOnClickListener {
            mReselectCallBack.accept(true)
            dismiss()
        }
    }
}
