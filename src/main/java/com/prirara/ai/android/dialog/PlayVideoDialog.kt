/*
 * Loops a video from a file path in a dialog, covering it with a Lottie loading view until the
 * player is prepared. Back and outside touches are always disabled through the overrides, so the
 * close view is the only way to dismiss it.
 */
package com.prirara.ai.android.dialog

import android.app.Activity
import android.graphics.Color
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.view.View
import android.widget.VideoView
import androidx.appcompat.widget.AppCompatImageView
import com.airbnb.lottie.LottieAnimationView
import com.prirara.ai.android.R
import com.prirara.ai.android.utils.DpUtils

class PlayVideoDialog(context: Activity, videoPath: String) :
    BaseDialog(context, width = DpUtils.screenWidth - DpUtils.dp2px(context, 40f)) {

    private var videoPath: String = videoPath

    override fun getLayoutId() = R.layout.dialog_video_play2

    /**
     * Whatever flag is passed, the dialog stays non-cancelable.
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
        // The path is handed to VideoView as is; preparation starts asynchronously.
        videoView.setVideoPath(videoPath)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            videoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE)
        }
        videoView.setClipToOutline(true)
        // Once prepared, the loading view is hidden and playback starts.
        videoView.setOnPreparedListener {
            lottieView.visibility = View.GONE
            it.start()
            it.setOnInfoListener { _, what, _ ->
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    // The view's background stays until the first video frame is drawn.
                    videoView.setBackgroundColor(Color.TRANSPARENT)
                }
                // Every info code is reported as handled.
                return@setOnInfoListener true
            }
        }
        // Starting again on completion repeats the video indefinitely.
        videoView.setOnCompletionListener {
            it.start()
        }
        videoView.start()
    }
}
