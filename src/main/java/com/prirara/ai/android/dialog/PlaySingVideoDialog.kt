/*
 * Plays a video from a Uri in a loop inside a dialog. A Lottie loading view shows until the player
 * is prepared. The cancel overrides force the dialog to be non-cancelable, so only the close view
 * dismisses it.
 */
package com.prirara.ai.android.dialog

import android.app.Activity
import android.graphics.Color
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.VideoView
import androidx.appcompat.widget.AppCompatImageView
import com.airbnb.lottie.LottieAnimationView
import com.prirara.ai.android.R
import com.prirara.ai.android.utils.DpUtils

/**
 * Width is the screen width minus 40dp; for example, 1080 px at density 3 gives 1080 - 120 = 960
 * px.
 */
class PlaySingVideoDialog(context: Activity, videoUri: Uri?) :
    BaseDialog(context, width = DpUtils.screenWidth - DpUtils.dp2px(context, 40f)) {

    private var videoUri: Uri? = videoUri

    override fun getLayoutId() = R.layout.dialog_video_play

    /**
     * The flag is ignored and false is always passed, even when a caller asks for true.
     */
    override fun setCancelable(flag: Boolean) {
        super.setCancelable(false)
    }

    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        super.setCanceledOnTouchOutside(false)
    }

    override fun initView() {
        super.initView()

        val closeView = findViewById<AppCompatImageView>(R.id.closeView)
        val videoView = findViewById<VideoView>(R.id.videoView)
        val lottieView = findViewById<LottieAnimationView>(R.id.lottieLoading)
        closeView.setOnClickListener {
            dismiss()
        }
        lottieView.visibility = View.VISIBLE
        videoView.setVideoURI(videoUri)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // AUDIOFOCUS_NONE keeps VideoView from requesting audio focus, which it can only be
            // told on API 26 and up.
            videoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE)
        }
        videoView.setClipToOutline(true)
        videoView.setOnPreparedListener {
            lottieView.visibility = View.GONE
            it.start()
            it.setOnInfoListener { _, what, _ ->
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    // The background is cleared once the first frame renders.
                    videoView.setBackgroundColor(Color.TRANSPARENT)
                }
                // Returning true marks every info event as handled, not just the rendering-start
                // one.
                return@setOnInfoListener true
            }
        }
        // Restarting on completion makes the video loop until the dialog is dismissed.
        videoView.setOnCompletionListener {
            it.start()
        }
        // VideoView defers this start until preparation finishes; the prepared listener also
        // starts the player.
        videoView.start()
    }
}
