/*
 * Previews the image the user picked so they can proceed with it or pick again. The image URL and
 * both callbacks are fixed at construction, and the dialog is 40dp narrower than the screen. Glide
 * loads the URL into a rounded view. Proceed and reselect each pass true to their own callback
 * before dismissing, while close only dismisses and calls neither callback.
 */
package com.prirara.ai.android.dialog

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.prirara.ai.android.R
import com.prirara.ai.android.app.GlideApp
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.utils.DpUtils
import com.makeramen.roundedimageview.RoundedImageView

class SelectImageResultDialog(
    context: Activity,
    imgUrl: String,
    reselectCallBack: MyCallBack<Boolean>,
    doCallBack: MyCallBack<Boolean>
) : BaseDialog(
    context,
    width = DpUtils.getScreenWidth() - DpUtils.dp2px(context, 40f)
) {
    private var imageUrl = imgUrl
    private var mReselectCallBack = reselectCallBack
    private var mDoCallBack = doCallBack

    override fun getLayoutId(): Int {
        return R.layout.content_select_image_result_dialog
    }

    override fun initView() {
        super.initView()
        val ivClose = findViewById<ImageView>(R.id.iv_close)
        val ivImage = findViewById<RoundedImageView>(R.id.iv_image)
        val tvDo = findViewById<TextView>(R.id.tv_do)
        val tvReselect = findViewById<TextView>(R.id.tv_reselect)

        ivClose.setOnClickListener {
            dismiss()
        }
        // The load is tied to the dialog's context.
        GlideApp.with(context).load(imageUrl).into(ivImage)
        // A callback that shows another dialog runs while this one is still visible, because
        // dismiss comes after it.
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
