/*
 * Reads the length of the source file, then sets a range slider in seconds from 0 to that length,
 * with time labels that follow both thumbs. Play runs the chosen range once, with a delayed stop
 * on the main-thread handler. Save stops playback, cuts the range on an IO coroutine and returns
 * on the main thread to report failure or set the result. Playback state lives in player and
 * handler, and stopPlay clears both. Any slider change, save or destroy calls stopPlay first, so
 * two players never overlap.
 */
package com.prirara.ai.android.func.imagedance

import android.app.Activity
import android.content.Intent
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.media.MediaMuxer
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import com.google.android.material.slider.RangeSlider
import com.prirara.ai.android.R
import com.prirara.ai.android.app.BaseActivity
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.dialog.LoadingDialog
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.util.Locale
import kotlin.math.ceil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Trims the audio picked for a singing video. The user drags the start and the end of the part to
 * keep, may listen to it, and Save writes that part to a new file in the app's Sandbox folder. The
 * result goes back to FaceDanceFragment as "final_file_path" and "cut_audio_duration" (seconds).
 */
class AudioCropExplorerActivity : BaseActivity() {
    private var sourcePath = ""
    /**
     * This is the length in milliseconds taken from the file metadata. It stays 0 when the key is
     * missing, not a number, or the retriever throws.
     */
    private var durationMs = 0L
    private var player: MediaPlayer? = null
    private val handler = Handler(Looper.getMainLooper())
    private var slider: RangeSlider? = null
    private var play: AppCompatImageView? = null

    override fun getLayoutId(): Int = R.layout.activity_audio_editor

    override fun initView() {
        sourcePath = intent.getStringExtra(AudioCropActivityResultContract.SOURCE_FILE_PATH_KEY).orEmpty()
        durationMs = try {
            MediaMetadataRetriever().run {
                try {
                    setDataSource(sourcePath)
                    extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
                } finally {
                    release()
                }
            }
        } catch (e: Exception) {
            logd("audio duration err: ${e.message}")
            0L
        }
        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener { finish() }
        val startText = findViewById<AppCompatTextView>(R.id.starttext)
        val endText = findViewById<AppCompatTextView>(R.id.endtext)
        val cutTime = findViewById<AppCompatTextView>(R.id.cut_time)
        play = findViewById(R.id.play)
        slider = findViewById<RangeSlider>(R.id.seek_bar).apply {
            valueFrom = 0f
            // RangeSlider needs valueTo above valueFrom, so a length of 0 gives a 0 to 1 second
            // range. A length of 95_500 ms gives 95.5.
            valueTo = maxOf(1f, durationMs / 1000f)
            values = listOf(0f, valueTo)
            addOnChangeListener { s, _, _ ->
                stopPlay()
                startText.text = format(s.values[0])
                endText.text = format(s.values[1])
                cutTime.text = format(s.values[1] - s.values[0])
            }
        }
        startText.text = format(0f)
        endText.text = format(durationMs / 1000f)
        cutTime.text = format(durationMs / 1000f)
        play?.setOnClickListener { if (player == null) startPlay() else stopPlay() }
        findViewById<AppCompatTextView>(R.id.save).setOnClickListener { save() }
    }

    private fun format(seconds: Float): String {
        // Seconds are truncated, not rounded. For example, 95.5 becomes 95 and then "01:35".
        val s = seconds.toInt()
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60)
    }

    /** Plays the selected part once, from its start to its end. */
    private fun startPlay() {
        val range = slider?.values ?: return
        try {
            player = MediaPlayer().apply {
                // The field is set before prepare, so if setDataSource or prepare throws, stopPlay
                // in the catch releases this half-built player.
                player = this
                setDataSource(sourcePath)
                prepare()
                // For a range of 10 to 25 seconds, playback seeks to 10_000 ms and the handler
                // stops it after 15_000 ms.
                seekTo((range[0] * 1000).toInt())
                start()
            }
            play?.setImageResource(android.R.drawable.ic_media_pause)
            handler.postDelayed({ stopPlay() }, ((range[1] - range[0]) * 1000).toLong())
        } catch (e: Exception) {
            logd("audio play err: ${e.message}")
            stopPlay()
        }
    }

    private fun stopPlay() {
        // Removing every pending message drops the scheduled auto-stop, so an old stop cannot end
        // a later playback.
        handler.removeCallbacksAndMessages(null)
        player?.release()
        player = null
        play?.setImageResource(android.R.drawable.ic_media_play)
    }

    private fun save() {
        // The range is read before anything else, so the cut uses the thumbs as they were at the
        // moment of the tap.
        val range = slider?.values ?: return
        stopPlay()
        LoadingDialog.show(this, false, null)
        lifecycleScope.launch(Dispatchers.IO) {
            val out = try {
                // Seconds become microseconds for MediaExtractor, so 12.5 s becomes 12_500_000.
                cut((range[0] * 1_000_000).toLong(), (range[1] * 1_000_000).toLong())
            } catch (e: Exception) {
                logd("audio cut err: ${e.message}")
                null
            }
            withContext(Dispatchers.Main) {
                LoadingDialog.hide()
                // Both a thrown cut and an empty output file count as failure. An empty file
                // happens when no sample was written before endUs.
                if (out == null || out.length() == 0L) {
                    Toast.makeText(this@AudioCropExplorerActivity, R.string.tost_save_fail, Toast.LENGTH_SHORT).show()
                } else {
                    setResult(Activity.RESULT_OK, Intent()
                        .putExtra("final_file_path", out.absolutePath)
                        .putExtra("cut_audio_duration", ceil(range[1] - range[0]).toInt()))
                    finish()
                }
            }
        }
    }

    /**
     * Copies the audio samples between startUs and endUs without re-encoding: MP3 frames are
     * written one after another into an .mp3, other codecs (AAC) go into an .m4a by MediaMuxer.
     */
    private fun cut(startUs: Long, endUs: Long): File {
        val extractor = MediaExtractor()
        extractor.setDataSource(sourcePath)
        // This takes the first track whose MIME type starts with "audio/". If there is none, first
        // throws, and save catches that as a failed cut.
        val track = (0 until extractor.trackCount).first {
            extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
        }
        val format = extractor.getTrackFormat(track)
        val isMp3 = format.getString(MediaFormat.KEY_MIME) == MediaFormat.MIMETYPE_AUDIO_MPEG
        // The output goes to the app's external files folder, or to internal storage when that
        // folder is unavailable.
        val dir = File(getExternalFilesDir("") ?: filesDir, "Sandbox").apply { mkdirs() }
        val out = File(dir, "CUT_${System.currentTimeMillis()}." + if (isMp3) "mp3" else "m4a")
        extractor.selectTrack(track)
        // The seek lands on the sync sample closest to startUs, which can be slightly before the
        // chosen start.
        extractor.seekTo(startUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
        val buffer = ByteBuffer.allocate(1 shl 20)
        val info = MediaCodec.BufferInfo()
        val stream = if (isMp3) FileOutputStream(out) else null
        val muxer = if (isMp3) null else MediaMuxer(out.path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        val outTrack = muxer?.addTrack(format) ?: -1
        muxer?.start()
        try {
            while (true) {
                val size = extractor.readSampleData(buffer, 0)
                val time = extractor.sampleTime
                // The loop ends at the end of the stream or at the first sample past endUs, so a
                // sample starting exactly at endUs is still kept.
                if (size < 0 || time > endUs) break
                if (stream != null) {
                    val bytes = ByteArray(size)
                    // readSampleData places the sample at the start of the buffer, so size bytes
                    // are copied from there, and clear then resets the buffer for the next read.
                    buffer.get(bytes, 0, size)
                    stream.write(bytes)
                } else {
                    // Times are shifted so the output starts at 0. With a start of 10 s, a sample
                    // at 10.02 s is written at 20_000 µs, and one before the start is clamped to
                    // 0.
                    info.set(0, size, maxOf(0L, time - startUs), extractor.sampleFlags)
                    muxer?.writeSampleData(outTrack, buffer, info)
                }
                buffer.clear()
                extractor.advance()
            }
        } finally {
            stream?.close()
            try {
                // release and the extractor's release sit in an inner finally, so they still run
                // if stop throws.
                muxer?.stop()
            } finally {
                muxer?.release()
                extractor.release()
            }
        }
        return out
    }

    override fun onDestroy() {
        stopPlay()
        super.onDestroy()
    }
}
