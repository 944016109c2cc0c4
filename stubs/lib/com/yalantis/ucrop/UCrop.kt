// Stand-in for uCrop, PictureSelector's fork (not served here): configures and starts UCropActivity.
package com.yalantis.ucrop

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.yalantis.ucrop.model.AspectRatio

/**
 * Starts UCropActivity for a result that PictureSelector reads: one source gives the output Uri with size and
 * offset extras; several sources (the list) give a JSON array under the "output" extra, one entry per source.
 */
class UCrop private constructor(source: Uri, destination: Uri, sources: ArrayList<String>?) {
    private val extras = Bundle().apply {
        putParcelable(EXTRA_INPUT_URI, source)
        putParcelable(EXTRA_OUTPUT_URI, destination)
        putStringArrayList(EXTRA_SOURCES, sources)
    }

    fun withOptions(options: Options) = apply { extras.putAll(options.optionBundle) }
    fun setImageEngine(engine: UCropImageEngine?) = apply { imageEngine = engine }

    fun start(context: Context, fragment: Fragment, requestCode: Int) =
        fragment.startActivityForResult(Intent(context, UCropActivity::class.java).putExtras(extras), requestCode)

    /** Crop options; the crop screen honours ratio, result size, colours, frame, grid, circle and output folder. */
    class Options {
        val optionBundle = Bundle()

        fun withAspectRatio(x: Float, y: Float) = optionBundle.putFloatArray(K_RATIO, floatArrayOf(x, y))
        fun withMaxResultSize(width: Int, height: Int) = optionBundle.putIntArray(K_MAX_SIZE, intArrayOf(width, height))
        fun setToolbarColor(color: Int) = optionBundle.putInt(K_TOOLBAR_COLOR, color)
        fun setStatusBarColor(color: Int) = optionBundle.putInt(K_STATUS_COLOR, color)
        fun setToolbarWidgetColor(color: Int) = optionBundle.putInt(K_WIDGET_COLOR, color)
        fun setCropFrameColor(color: Int) = optionBundle.putInt(K_FRAME_COLOR, color)
        fun setHideBottomControls(hide: Boolean) = optionBundle.putBoolean(K_HIDE_BOTTOM, hide)
        // The crop screen never reads this key, so the frame cannot be resized, unlike uCrop,
        // where free-style crop lets the user drag the frame's edges.
        fun setFreeStyleCropEnabled(enabled: Boolean) = optionBundle.putBoolean("freeStyleCrop", enabled)
        fun setShowCropFrame(show: Boolean) = optionBundle.putBoolean(K_SHOW_FRAME, show)
        fun setShowCropGrid(show: Boolean) = optionBundle.putBoolean(K_SHOW_GRID, show)
        fun setCircleDimmedLayer(circle: Boolean) = optionBundle.putBoolean(K_CIRCLE, circle)
        // Never read by the crop screen.
        fun isCropDragSmoothToCenter(smooth: Boolean) = optionBundle.putBoolean("dragSmoothToCenter", smooth)
        fun isForbidCropGifWebp(forbid: Boolean) = optionBundle.putBoolean(K_FORBID_GIF_WEBP, forbid)
        fun isForbidSkipMultipleCrop(forbid: Boolean) = optionBundle.putBoolean("forbidSkipCrop", forbid)
        // Also never read: the crop screen has no zoom, whereas in uCrop this caps how far the
        // image can be scaled up.
        fun setMaxScaleMultiplier(multiplier: Float) = optionBundle.putFloat("maxScaleMultiplier", multiplier)
        fun setCropOutputPathDir(dir: String?) = optionBundle.putString(K_OUTPUT_DIR, dir)
        fun setSkipCropMimeType(vararg mimeTypes: String) = optionBundle.putStringArray(K_SKIP_MIME, arrayOf(*mimeTypes))

        fun setAspectRatioOptions(selectedIndex: Int, vararg ratios: AspectRatio) {
            optionBundle.putInt(K_RATIO_INDEX, selectedIndex)
            optionBundle.putStringArray(K_RATIO_TITLES, Array(ratios.size) { ratios[it].aspectRatioTitle ?: "" })
            optionBundle.putFloatArray(K_RATIO_VALUES, FloatArray(ratios.size) { ratios[it].let { r -> if (r.aspectRatioY > 0) r.aspectRatioX / r.aspectRatioY else 0f } })
        }
    }

    companion object {
        const val EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri"
        const val EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri"
        internal const val EXTRA_SOURCES = "com.yalantis.ucrop.Sources"
        /**
         * These short keys are read only by this stub's crop screen; uCrop's own option extras are
         * named with the com.yalantis.ucrop prefix.
         */
        internal const val K_RATIO = "ratio"; internal const val K_MAX_SIZE = "maxSize"
        internal const val K_TOOLBAR_COLOR = "toolbarColor"; internal const val K_STATUS_COLOR = "statusBarColor"
        internal const val K_WIDGET_COLOR = "widgetColor"; internal const val K_FRAME_COLOR = "frameColor"
        internal const val K_HIDE_BOTTOM = "hideBottom"; internal const val K_SHOW_FRAME = "showFrame"
        internal const val K_SHOW_GRID = "showGrid"; internal const val K_CIRCLE = "circle"
        internal const val K_FORBID_GIF_WEBP = "forbidGifWebp"; internal const val K_OUTPUT_DIR = "outputDir"
        internal const val K_SKIP_MIME = "skipMime"; internal const val K_RATIO_INDEX = "ratioIndex"
        internal const val K_RATIO_TITLES = "ratioTitles"; internal const val K_RATIO_VALUES = "ratioValues"

        /** The loader the crop screen uses when it cannot decode a source itself (set by setImageEngine). */
        internal var imageEngine: UCropImageEngine? = null

        @JvmStatic
        fun of(source: Uri, destination: Uri) = UCrop(source, destination, null)

        @JvmStatic
        fun of(source: Uri, destination: Uri, sources: ArrayList<String>?) = UCrop(source, destination, sources)
    }
}
