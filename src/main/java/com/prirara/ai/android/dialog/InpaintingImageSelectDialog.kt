/*
 * Offers taking a photo or picking from the album, using the same layout as
 * InputImageSelectDialog. Its protected constructor passes fixed null, zero and false arguments to
 * BaseDialog.
 */
package com.prirara.ai.android.dialog

import androidx.appcompat.widget.LinearLayoutCompat
import com.prirara.ai.android.R
import com.prirara.ai.android.inters.MyCallBack

class InpaintingImageSelectDialog protected constructor() :
    BaseDialog(null, 0, 0, 0, 0, 0, false, false, 0f) {

    override fun getLayoutId(): Int = R.layout.dialog_paint_image_select

    override fun initView() {
        super.initView()

        val btnTakePhoto = findViewById<LinearLayoutCompat>(R.id.btn_take_photo)
        val btnPhotoAlbum = findViewById<LinearLayoutCompat>(R.id.btn_photo_album)

        btnTakePhoto.setOnClickListener {
            dismiss()
            // Each button dismisses first and calls its callback only if that lateinit field has
            // been assigned. An unset callback gives a plain dismiss instead of an exception.
            if (::callBack.isInitialized) callBack.accept(true)
        }

        btnPhotoAlbum.setOnClickListener {
            dismiss()
            if (::mGalleryConsumer.isInitialized) mGalleryConsumer.accept(true)
        }
    }


    private lateinit var callBack: MyCallBack<Boolean?>

    private lateinit var mGalleryConsumer: MyCallBack<Boolean>
}
