/*
 * Shows the generation settings of a BatchItemFinishModel: engine name, seed, denoise value and
 * both prompts, with copy buttons for the prompts and the seed. Each copy goes through
 * copyContent, which puts the text on the clipboard and shows a toast. The button dismisses the
 * dialog and reports true to the callback.
 */
package com.prirara.ai.android.dialog

import android.app.Activity
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.ClipboardUtils
import com.prirara.ai.android.R
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.db.BatchItemFinishModel
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DpUtils

class ImageBatchInfoDialog(
    context: Activity, myGallery: BatchItemFinishModel,
    accept: MyCallBack<Boolean?>
) : BaseDialog(
    context,
    height = DpUtils.getScreenHeight() * 3 / 4,
    width = DpUtils.getScreenWidth() - DpUtils.dp2px(context, 40f)
) {
    private val callBack: MyCallBack<Boolean?> = accept
    private val mMyGallery: BatchItemFinishModel = myGallery

    override fun getLayoutId(): Int = R.layout.dialog_image_info

    override fun initView() {
        super.initView()
       "dddialo run".logd()
        val btnGoVip: LinearLayout = findViewById<LinearLayout>(R.id.btn_go_vip)
        btnGoVip.setOnClickListener {
            dismiss()
            callBack.accept(true)
        }

        val sampleTitle = findViewById<AppCompatTextView>(R.id.sample_title)
        val boardType = findViewById<AppCompatTextView>(R.id.board_type)
        val seed = findViewById<AppCompatTextView>(R.id.seed)
        val len = findViewById<AppCompatTextView>(R.id.len)

        val positivePrompt = findViewById<AppCompatTextView>(R.id.positive_prompt)
        val negativePrompt = findViewById<AppCompatTextView>(R.id.negative_prompt)

        val copyPositive = findViewById<AppCompatImageView>(R.id.copy_positive)
        val copyNegative = findViewById<AppCompatImageView>(R.id.copy_negative)
        val copySeed = findViewById<AppCompatImageView>(R.id.copy_seed)
        sampleTitle.text = mMyGallery.engineName
        // The board type field always shows a fixed "--", and the len field shows the denoise
        // value.
        boardType.text = "--"
        seed.text = mMyGallery.seed.toString()
        len.text = mMyGallery.denoise.toString()
        positivePrompt.text = mMyGallery.promptOrigin
        negativePrompt.text = mMyGallery.negative

        // Copies only when BtnUtils.isValidClick is true. Values are turned into strings with
        // toString first, so every click that passes the check copies and toasts.
        copyPositive.setOnClickListener {
            if (BtnUtils.isValidClick)
                copyContent(mMyGallery.promptOrigin.toString())
        }

        copyNegative.setOnClickListener {
            if (BtnUtils.isValidClick)
                copyContent(mMyGallery.negative.toString())
        }
        copySeed.setOnClickListener {
            if (BtnUtils.isValidClick)
                copyContent(mMyGallery.seed.toString())
        }
    }

    /**
     * Shared by the three copy buttons, so each copy ends with the same copy_success toast.
     */
    private fun copyContent(desc: String) {
        ClipboardUtils.copyText(desc)
        Toast.makeText(context, R.string.copy_success, Toast.LENGTH_SHORT).show()
    }
}
