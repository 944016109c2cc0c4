/*
 * Offers two choices, taking a photo or picking from the album. Each dismisses the dialog and then
 * reports true to its own callback passed at construction.
 */
package com.prirara.ai.android.dialog

import android.app.Activity
import androidx.appcompat.widget.LinearLayoutCompat
import com.prirara.ai.android.R
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.utils.DpUtils

class InputImageSelectDialog(
    context: Activity, consumer: MyCallBack<Boolean?>,
    galleryConsumer: MyCallBack<Boolean?>
) :
    BaseDialog(context, width = DpUtils.getScreenWidth() - DpUtils.dp2px(context, 40f)) {
    private val callBack: MyCallBack<Boolean?>
    private val mGalleryConsumer: MyCallBack<Boolean?>

    override fun getLayoutId(): Int = R.layout.dialog_paint_image_select

    override fun initView() {
        super.initView()

        val btnTakePhoto = findViewById<LinearLayoutCompat>(R.id.btn_take_photo)
        val btnPhotoAlbum = findViewById<LinearLayoutCompat>(R.id.btn_photo_album)

        btnTakePhoto.setOnClickListener {
            dismiss()
            callBack.accept(true)
        }

        btnPhotoAlbum.setOnClickListener {
            dismiss()
            mGalleryConsumer.accept(true)
        }
    }

    /**
     * Both vals are assigned here during construction. Clicks can only arrive once the object
     * exists, so the listeners find both callbacks set.
     */
    init {
        this.callBack = consumer
        mGalleryConsumer = galleryConsumer
    }
}
