/*
 * Bottom-anchored, full-screen-width dialog with two choices. Each row closes the dialog and then
 * passes true to its own callback: the linearGenerate row goes to the gallery callback, and the
 * linearTakePhoto row goes to the take-photo callback.
 */
package com.prirara.ai.android.dialog

import android.app.Activity
import android.view.Gravity
import android.widget.LinearLayout
import com.prirara.ai.android.R
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.utils.DpUtils

class CreateDigitalAvatarTipDialog(
    context: Activity,
    gallery: MyCallBack<Boolean>,
    takePhoto: MyCallBack<Boolean>
) :
    BaseDialog(
        context,
        width = DpUtils.getScreenWidth(),
        gravity = Gravity.BOTTOM
    ) {

    private val mTakePhoto = takePhoto
    private val mGallery = gallery

    override fun initView() {
        super.initView()
        // Dismiss runs before the callback, so anything the callback opens appears after this
        // dialog has closed.
        findViewById<LinearLayout>(R.id.linearGenerate).setOnClickListener {
            dismiss()
            mGallery.accept(true)
        }
        findViewById<LinearLayout>(R.id.linearTakePhoto).setOnClickListener {
            dismiss()
            mTakePhoto.accept(true)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_create_digital_avatar_tip
    }

}
