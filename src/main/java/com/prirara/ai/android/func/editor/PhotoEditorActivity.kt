/*
 * Lets the user paint a mask over an image whose path arrives in the intent, then saves that mask
 * as a binary PNG and posts the mask path and image path over EventBus. On create, the layout is
 * bound and initViews loads the image with Glide. The draw view is then sized to the bitmap's
 * pixel dimensions and given the bitmap as its background, and realImageSize records the bitmap's
 * size. The seek bar sets the brush width, and canUndo is refreshed after undo, reset and
 * draw-view callbacks. saveBtn needs a finished image load, because it resizes the captured mask
 * to realImageSize.
 */
package com.prirara.ai.android.func.editor

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableField
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.byox.drawview.enums.BackgroundScale
import com.byox.drawview.enums.BackgroundType
import com.byox.drawview.enums.DrawingCapture
import com.byox.drawview.views.DrawView
import com.prirara.ai.android.R
import com.prirara.ai.android.app.GlideApp
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.databinding.ActivityPhotoEditBinding
import com.prirara.ai.android.db.MyGallery
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.func.result.ResultActivity
import com.prirara.ai.android.helper.AppManager
import com.prirara.ai.android.utils.BitmapUtil
import com.prirara.ai.android.utils.BitmapUtils
import com.prirara.ai.android.utils.DataHelperUtils
import com.prirara.ai.android.utils.StatusBarUtils
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import java.io.File

class PhotoEditorActivity : AppCompatActivity() {

    lateinit var binding: ActivityPhotoEditBinding
    /**
     * Filled by setPhotoView from BitmapUtil.bitmapSize; saveBtn reads entries 0 and 1 as the
     * target width and height for the mask.
     */
    var realImageSize = ArrayList<Int>()
    private var photoOption = ""
    var myGallery: MyGallery? = null
    var sourceFrom = ""
    var path = ""
    /**
     * An ObservableField, so a binding expression that reads it sees each set() made by
     * canUndoRedo and resetBtn.
     */
    val canUndo = ObservableField(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with AppManager here and removed in onDestroy, which lets other screens close
        // this one through AppManager.
        AppManager.getInstance().addActivity(this)
        setupDataBinding()
        StatusBarUtils.setStatusColor(this, false, false, R.color.transparent)
        initViews(false)
    }

    override fun onDestroy() {
        // Drops Glide's pooled bitmaps when the editor closes, since it may have held a large
        // source image.
        GlideApp.get(applicationContext).bitmapPool.clearMemory()
        AppManager.getInstance().finishActivity(this)
        super.onDestroy()
    }

    private fun setupDataBinding() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_photo_edit)
        // Passes the activity to the layout as its variable, so the layout can reach the public
        // button methods and canUndo.
        binding.setPhoto(this@PhotoEditorActivity)
    }

    /**
     * 加载原图并初始化画笔粗细
     */
    private fun initViews(rest: Boolean) {

        // The safe cast leaves myGallery null when nothing is stored under the key or the value is
        // not a MyGallery.
        myGallery = DataHelperUtils.getInstance()?.getData("key_model") as? MyGallery
        val extraIntent = intent
        sourceFrom = extraIntent?.getStringExtra("key_source_from") ?: ""
        extraIntent?.run {
            path = getStringExtra("key_url") ?: ""
            // Shown before the Glide request; onResourceReady, onLoadCleared and onLoadFailed each
            // hide it.
            LoadingDialog.show(this@PhotoEditorActivity, false, null)
            // 获取原始图片
            GlideApp.with(this@PhotoEditorActivity)
                .asBitmap()
                .load(path)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        LoadingDialog.hide()
                        if (!resource.isRecycled) {
                            val width = resource.width
                            val height = resource.height
                            logd("w: $width")
                            logd("h: $height")
                            // The draw view takes the bitmap's exact pixel size: a 1024×768 image
                            // gives a 1024×768 px view. It sits between ll_top and
                            // photo_edit_child_layout and is centred horizontally in the parent.
                            val p = ConstraintLayout.LayoutParams(
                                width, height
                            )

                            p.leftToLeft = R.id.photo_edit_parent_layout
                            p.rightToRight = R.id.photo_edit_parent_layout
                            p.bottomToTop = R.id.photo_edit_child_layout
                            p.topToBottom = R.id.ll_top
                            binding.photoEditDrawView.layoutParams = p
                            setPhotoView(resource)

                        }
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                        LoadingDialog.hide()
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        LoadingDialog.hide()
                    }

                })
        }

        binding.sbSteps.onSeekChangeListener = object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams?) {
                seekParams?.run {
                    // The seek bar's integer progress is used directly as the stroke width.
                    binding.photoEditDrawView.setDrawWidth(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar?) {
            }
        }

        // Only resetBtn passes true, restoring both the seek bar and the brush width to 20; the
        // first load keeps the seek bar's layout default.
        if (rest) {
            binding.sbSteps.setProgress(20f)
            binding.photoEditDrawView.setDrawWidth(20)
        }

    }


    private fun setPhotoView(bitmap: Bitmap) {
        // post defers the background change until after the current callback on the UI thread, so
        // the new layout params set just before can apply first.
        binding.photoEditDrawView.post {
            binding.photoEditDrawView.apply {
                setBackgroundResource(R.drawable.shape_transparent_bg)
                if (!bitmap.isRecycled) {
                    setBackgroundImage(bitmap, BackgroundType.BITMAP, BackgroundScale.FIT_START)
                }
            }
        }
        // Runs at once rather than inside post, so realImageSize is ready before any later save.
        if (!bitmap.isRecycled) {
            realImageSize = BitmapUtil.bitmapSize(bitmap)
        }
    }

    fun backBtn() {
        onBackPressed()
    }

    /**
     * undo drawer
     */
    fun undoBtn() {
        binding.photoEditDrawView.undo()
        canUndoRedo()
    }

    /**
     * reset drawer
     */
    fun resetBtn() {
        // Clears the strokes, then reruns initViews(true), which reloads the image through Glide
        // and sets the seek listener again.
        binding.photoEditDrawView.restartDrawing()
        initViews(true)
        canUndo.set(false)
    }

    /**
     * 保存绘制的蒙版，并通过 EventBus 发送蒙版路径与原图路径
     * 来源为 mine_image 时额外携带 gallery 数据
     */
    fun saveBtn() {

        LoadingDialog.show(this, false, null)

        /** 绘制获取蒙版图*/
        val captured = binding.photoEditDrawView.createCapture(DrawingCapture.BITMAP)
        // The capture is taken on the main thread before switching to IO. Its first element is
        // cropped to the view's width and height, resized to realImageSize, and turned into a
        // binary mask. For a 2048×1536 entry in realImageSize, the saved PNG is 2048×1536.
        lifecycleScope.launch(Dispatchers.IO) {
            // 裁剪
            val maskBitmap: Bitmap =
                BitmapUtil.cropBitmapImage(
                    captured[0] as Bitmap,
                    binding.photoEditDrawView.width,
                    binding.photoEditDrawView.height
                )
            // 缩放
            val resizeMaskBitmap = BitmapUtil.resizeBitmapImage(
                maskBitmap, realImageSize[0], realImageSize[1])
            // 处理
            val dilatedMask: Bitmap = BitmapUtil.createBinaryMask(resizeMaskBitmap)

            // 保存
            val filename = "MagicAI_" + System.currentTimeMillis() + ".png"
            // A null result or a file that does not exist counts as a failed save.
            val file: File? = BitmapUtils.save2Album(dilatedMask, Bitmap.CompressFormat.PNG, filename)
            // Back on the main thread because the dialog, Toast and finish touch the UI.
            withContext(Dispatchers.Main) {
                LoadingDialog.hide()
                if (file == null || !file.exists()) {
                    Toast.makeText(
                        this@PhotoEditorActivity, R.string.text_save_album_failed, Toast.LENGTH_SHORT
                    ).show()
                } else {
                    // For mine_image the event also carries myGallery and only this screen closes;
                    // otherwise ResultActivity is closed as well before finishing.
                    if (sourceFrom == "mine_image") {
                        EventBus.getDefault().post(
                            MyEvent(
                                "inpainting_mask_run_for_mine",
                                maskUrl = file.absolutePath, imageUrl = path, item = myGallery
                            )
                        )
                        finish()
                    } else {
                        EventBus.getDefault().post(
                            MyEvent(
                                "inpainting_mask_run",
                                maskUrl = file.absolutePath, imageUrl = path
                            )
                        )
                        AppManager.getInstance().finishActivity(ResultActivity::class.java)
                        finish()
                    }
                }
            }
        }
    }

    private fun canUndoRedo() {
        // Copies the draw view's undo state into the observable flag.
        if (binding.photoEditDrawView.canUndo()) {
            canUndo.set(true)
        } else {
            canUndo.set(false)
        }
    }


    /**
     * Every callback except onRequestText refreshes the undo flag, so it follows strokes as they
     * start and end, clears, and finished repaints.
     */
    val setDrawListener = object : DrawView.OnDrawViewListener {
        override fun onEndDrawing() {
            canUndoRedo()
        }

        override fun onStartDrawing() {
            canUndoRedo()
        }

        override fun onRequestText() {
        }

        override fun onClearDrawing() {
            canUndoRedo()
        }

        override fun onAllMovesPainted() {
            canUndoRedo()
        }
    }

}
