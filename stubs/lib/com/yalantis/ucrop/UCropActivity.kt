// Stand-in for uCrop, PictureSelector's fork (not served here): the crop screen, built in code (declare it in the manifest).
package com.yalantis.ucrop

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.LinearLayout
import android.widget.TextView
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.OutputStream
import kotlin.concurrent.thread
import kotlin.math.max
import kotlin.math.min

/**
 * Shows each source with a crop frame of the chosen aspect ratio (largest that fits, centred; drag moves it;
 * the ratio buttons switch ratios). "Done" writes the framed part, scaled down to the max result size, to the
 * output and goes on to the next source; the last one returns the result. Skipped types (GIF/WebP) are copied
 * unchanged. There is no zoom or rotation.
 */
class UCropActivity : Activity() {
    private lateinit var cropView: CropView
    private lateinit var titleView: TextView
    private val sources = ArrayList<Uri>()
    private val outputs = ArrayList<Uri>()
    private val results = JSONArray()
    private var index = 0
    private var loadToken = 0
    private var maxSize: IntArray? = null
    private var skipMime: Set<String> = emptySet()

    /**
     * This stub extends the platform Activity, while uCrop's UCropActivity extends
     * AppCompatActivity and expects an AppCompat theme without an action bar; here any theme
     * works, and a theme's action bar shows above the built-in toolbar.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras ?: Bundle()
        val input = extras.getParcelable<Uri>(UCrop.EXTRA_INPUT_URI)
        val output = extras.getParcelable<Uri>(UCrop.EXTRA_OUTPUT_URI)
        if (input == null || output == null) return fail("No input or output Uri")
        val list = extras.getStringArrayList(UCrop.EXTRA_SOURCES)
        if (list != null && list.size > 1) list.mapTo(sources) { if (it.contains("://")) Uri.parse(it) else Uri.fromFile(File(it)) }
        else sources.add(input)
        val dir = extras.getString(UCrop.K_OUTPUT_DIR)?.let(::File) ?: output.path?.let { File(it).parentFile } ?: cacheDir
        val stamp = System.currentTimeMillis()
        sources.indices.mapTo(outputs) { if (it == 0) output else Uri.fromFile(File(dir, "CROP_${stamp}_$it.jpg")) }
        maxSize = extras.getIntArray(UCrop.K_MAX_SIZE)
        skipMime = extras.getStringArray(UCrop.K_SKIP_MIME).orEmpty().toSet() +
            if (extras.getBoolean(UCrop.K_FORBID_GIF_WEBP)) setOf("image/gif", "image/webp") else emptySet()

        val barColor = extras.getInt(UCrop.K_TOOLBAR_COLOR, 0xFF212121.toInt())
        val widgetColor = extras.getInt(UCrop.K_WIDGET_COLOR, Color.WHITE)
        window.statusBarColor = extras.getInt(UCrop.K_STATUS_COLOR, barColor)
        cropView = CropView(this, extras.getInt(UCrop.K_FRAME_COLOR, Color.WHITE), extras.getBoolean(UCrop.K_SHOW_FRAME, true),
            extras.getBoolean(UCrop.K_SHOW_GRID, true), extras.getBoolean(UCrop.K_CIRCLE))
        val titles = extras.getStringArray(UCrop.K_RATIO_TITLES)
        val values = extras.getFloatArray(UCrop.K_RATIO_VALUES)
        val fixed = extras.getFloatArray(UCrop.K_RATIO)?.takeIf { it[0] > 0 && it[1] > 0 }?.let { it[0] / it[1] }
        cropView.ratio = fixed ?: values?.getOrNull(extras.getInt(UCrop.K_RATIO_INDEX)) ?: 0f

        val bar = LinearLayout(this).apply { setBackgroundColor(barColor); gravity = Gravity.CENTER_VERTICAL }
        bar.addView(text("Cancel", widgetColor) { setResult(RESULT_CANCELED); finish() })
        titleView = text("", widgetColor).apply { gravity = Gravity.CENTER }
        bar.addView(titleView, LinearLayout.LayoutParams(0, -2, 1f))
        bar.addView(text("Done", widgetColor) { cropCurrent() })
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setBackgroundColor(Color.BLACK) }
        root.addView(bar, -1, -2)
        root.addView(cropView, LinearLayout.LayoutParams(-1, 0, 1f))
        if (titles != null && values != null && titles.size > 1 && !extras.getBoolean(UCrop.K_HIDE_BOTTOM)) {
            val row = LinearLayout(this).apply { gravity = Gravity.CENTER; setBackgroundColor(barColor) }
            titles.forEachIndexed { i, t -> row.addView(text(t, widgetColor) { cropView.ratio = values[i] }) }
            root.addView(row, -1, -2)
        }
        setContentView(root)
        load()
    }

    private fun text(s: String, color: Int, click: (() -> Unit)? = null) = TextView(this).apply {
        text = s
        setTextColor(color)
        textSize = 16f
        val p = (14 * resources.displayMetrics.density).toInt()
        setPadding(p, p, p, p)
        click?.let { c -> setOnClickListener { c() } }
    }

    private fun load() {
        val uri = sources[index]
        titleView.text = if (sources.size > 1) "Crop ${index + 1}/${sources.size}" else "Crop"
        val token = ++loadToken
        cropView.bitmap = null
        if (mimeOf(uri) in skipMime) return copyUnchanged(uri)
        thread {
            val decoded = decode(uri)
            runOnUiThread {
                val engine = UCrop.imageEngine
                if (token != loadToken) return@runOnUiThread
                when {
                    decoded != null -> cropView.bitmap = decoded
                    engine != null -> engine.loadImage(this, uri, MAX, MAX) { b ->
                        runOnUiThread {
                            if (token == loadToken && cropView.bitmap == null) if (b != null) cropView.bitmap = b else fail("Cannot load $uri")
                        }
                    }
                    else -> fail("Cannot load $uri")
                }
            }
        }
    }

    private fun mimeOf(uri: Uri): String? = contentResolver.getType(uri)
        ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()).lowercase())

    /**
     * BitmapFactory ignores EXIF orientation, so a photo stored sideways is shown and cropped
     * sideways here; uCrop reads the EXIF orientation and rotates the image first.
     */
    private fun decode(uri: Uri): Bitmap? = try {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        // The sample doubles until both sides fit within MAX: a 5000×3000 source reaches sample 4
        // and decodes at 1250×750, and the crop is cut from that smaller bitmap, whereas uCrop
        // crops the original file at full resolution.
        while (bounds.outWidth / sample > MAX || bounds.outHeight / sample > MAX) sample *= 2
        contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample }) }
    } catch (e: Exception) { null }

    private fun copyUnchanged(uri: Uri) {
        try {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
            write(outputs[index]) { out -> contentResolver.openInputStream(uri)!!.use { it.copyTo(out) } }
            done(bounds.outWidth, bounds.outHeight, 0, 0)
        } catch (e: Exception) { fail(e.toString()) }
    }

    private fun cropCurrent() {
        val b = cropView.bitmap ?: return
        val r = cropView.cropRect()
        var out = Bitmap.createBitmap(b, r.left, r.top, r.width(), r.height())
        val m = maxSize
        if (m != null && m[0] > 0 && m[1] > 0 && (out.width > m[0] || out.height > m[1])) {
            val s = min(m[0] / out.width.toFloat(), m[1] / out.height.toFloat())
            out = Bitmap.createScaledBitmap(out, max(1, (out.width * s).toInt()), max(1, (out.height * s).toInt()), true)
        }
        val png = outputs[index].toString().endsWith(".png", true)
        try {
            write(outputs[index]) { out.compress(if (png) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 90, it) }
        } catch (e: Exception) { return fail(e.toString()) }
        done(out.width, out.height, r.left, r.top)
    }

    private fun write(dest: Uri, body: (OutputStream) -> Unit) {
        if (dest.scheme == "file") dest.path?.let { File(it).parentFile?.mkdirs() }
        contentResolver.openOutputStream(dest)!!.use(body)
    }

    private fun done(w: Int, h: Int, x: Int, y: Int) {
        val dest = outputs[index]
        val ratio = if (h > 0) w / h.toFloat() else 0f
        results.put(JSONObject().put("outPutPath", dest.path).put("imageWidth", w).put("imageHeight", h)
            .put("offsetX", x).put("offsetY", y).put("aspectRatio", ratio.toDouble()))
        if (++index < sources.size) return load()
        val data = Intent()
        if (sources.size == 1) data.putExtra(MediaStore.EXTRA_OUTPUT, dest).putExtra(UCrop.EXTRA_OUTPUT_URI, dest)
            .putExtra("com.yalantis.ucrop.ImageWidth", w).putExtra("com.yalantis.ucrop.ImageHeight", h)
            .putExtra("com.yalantis.ucrop.OffsetX", x).putExtra("com.yalantis.ucrop.OffsetY", y)
            .putExtra("com.yalantis.ucrop.CropAspectRatio", ratio)
        else data.putExtra(MediaStore.EXTRA_OUTPUT, results.toString())
        setResult(RESULT_OK, data)
        finish()
    }

    private fun fail(message: String) {
        setResult(RESULT_ERROR, Intent().putExtra("com.yalantis.ucrop.Error", Throwable(message)))
        finish()
    }

    private companion object {
        const val MAX = 2048
        const val RESULT_ERROR = 96
    }
}

/** The image fitted into the view, dimmed outside the crop frame; dragging moves the frame within the image. */
private class CropView(context: Context, frameColor: Int, private val showFrame: Boolean, private val showGrid: Boolean,
                       private val circle: Boolean) : View(context) {
    var bitmap: Bitmap? = null
        set(value) { field = value; place() }
    var ratio = 0f
        set(value) { field = value; place() }
    private val image = RectF()
    private val frame = RectF()
    private val path = Path()
    private val dim = Paint().apply { color = 0x99000000.toInt() }
    private val line = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = frameColor; style = Paint.Style.STROKE; strokeWidth = 2 * resources.displayMetrics.density
    }
    private var lastX = 0f
    private var lastY = 0f

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) = place()

    private fun place() {
        val b = bitmap
        if (b != null && width > 0 && height > 0) {
            val s = min(width / b.width.toFloat(), height / b.height.toFloat())
            image.set(0f, 0f, b.width * s, b.height * s)
            image.offset((width - image.width()) / 2, (height - image.height()) / 2)
            val r = if (ratio > 0) ratio else image.width() / image.height()
            var fw = image.width()
            var fh = fw / r
            if (fh > image.height()) { fh = image.height(); fw = fh * r }
            frame.set(image.centerX() - fw / 2, image.centerY() - fh / 2, image.centerX() + fw / 2, image.centerY() + fh / 2)
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val b = bitmap ?: return
        canvas.drawBitmap(b, null, image, null)
        path.reset()
        path.fillType = Path.FillType.EVEN_ODD
        path.addRect(image, Path.Direction.CW)
        if (circle) path.addOval(frame, Path.Direction.CW) else path.addRect(frame, Path.Direction.CW)
        canvas.drawPath(path, dim)
        if (showGrid) for (i in 1..2) {
            val gx = frame.left + frame.width() * i / 3
            val gy = frame.top + frame.height() * i / 3
            canvas.drawLine(gx, frame.top, gx, frame.bottom, line)
            canvas.drawLine(frame.left, gy, frame.right, gy, line)
        }
        if (showFrame) if (circle) canvas.drawOval(frame, line) else canvas.drawRect(frame, line)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean {
        // Only moving is handled: the frame keeps its size even when free-style crop was
        // requested, where uCrop would let its edges be dragged.
        if (e.actionMasked == MotionEvent.ACTION_MOVE) {
            frame.offset(clamp(e.x - lastX, image.left - frame.left, image.right - frame.right),
                clamp(e.y - lastY, image.top - frame.top, image.bottom - frame.bottom))
            invalidate()
        }
        lastX = e.x
        lastY = e.y
        return true
    }

    private fun clamp(v: Float, lo: Float, hi: Float) = if (lo > hi) 0f else v.coerceIn(lo, hi)

    /** The frame in bitmap pixels. */
    fun cropRect(): Rect {
        val b = bitmap!!
        val s = image.width() / b.width
        val l = ((frame.left - image.left) / s).toInt().coerceIn(0, b.width - 1)
        val t = ((frame.top - image.top) / s).toInt().coerceIn(0, b.height - 1)
        return Rect(l, t, ((frame.right - image.left) / s).toInt().coerceIn(l + 1, b.width),
            ((frame.bottom - image.top) / s).toInt().coerceIn(t + 1, b.height))
    }
}
