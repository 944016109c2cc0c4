/*
 * Shows the generation settings of a MyGallery item in the same layout as ImageBatchInfoDialog:
 * engine name, seed, denoise value and both prompts, with copy buttons for the prompts and the
 * seed. Copies go through copyContent, which sets the clipboard and shows a toast. The button
 * dismisses the dialog and reports true to the callback.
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
import com.prirara.ai.android.db.MyGallery
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DpUtils

class ImageInfoDialog(
    context: Activity,
    myGallery: MyGallery,
    accept: MyCallBack<Boolean?>
) : BaseDialog(
    context,
    height = DpUtils.getScreenHeight() * 3 / 4,
    width = DpUtils.getScreenWidth() - DpUtils.dp2px(context, 40f)
) {
    private val callBack: MyCallBack<Boolean?> = accept
    private val mMyGallery: MyGallery = myGallery

    override fun getLayoutId(): Int = R.layout.dialog_image_info

    override fun initView() {
        super.initView()
        "dddialo run".logd()
        val btnGoVip: LinearLayout = findViewById(R.id.btn_go_vip)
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
        boardType.text = "--"
        // Seed and denoise are assigned to the text views directly, with no toString conversion.
        seed.text = mMyGallery.seed
        len.text = mMyGallery.denoise
        positivePrompt.text = mMyGallery.promptOrigin
        negativePrompt.text = mMyGallery.negative

        // A copy needs both a valid click from BtnUtils.isValidClick and a non-null value. A null
        // prompt or seed makes the tap do nothing, with no toast.
        copyPositive.setOnClickListener {
            if (BtnUtils.isValidClick)
                mMyGallery.promptOrigin?.let { it1 -> copyContent(it1) }
        }

        copyNegative.setOnClickListener {
            if (BtnUtils.isValidClick)
                mMyGallery.negative?.let { it1 -> copyContent(it1) }
        }
        copySeed.setOnClickListener {
            if (BtnUtils.isValidClick)
                mMyGallery.seed?.let { it1 -> copyContent(it1) }
        }
    }

    /**
     * Copies the text through ClipboardUtils and confirms with the copy_success toast shown on the
     * dialog's context.
     */
    private fun copyContent(desc: String) {
        ClipboardUtils.copyText(desc)
        Toast.makeText(context, R.string.copy_success, Toast.LENGTH_SHORT).show()
    }
}
