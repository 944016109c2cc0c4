/*
 * Plays a video bundled in raw resources in a loop inside a dialog until the container is tapped.
 * initView builds an android.resource URI from the package name and resource id, hands it to the
 * VideoView and starts playback. The completion listener restarts the player so the clip repeats.
 * onDetachedFromWindow suspends the view when the dialog leaves the window.
 */
package com.prirara.ai.android.dialog

import android.app.Activity
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.widget.LinearLayout
import android.widget.VideoView
import com.prirara.ai.android.R
import com.prirara.ai.android.utils.DpUtils

class SingVideoTipDialog(context: Activity) :
    BaseDialog(
        context,
        layoutWidth = DpUtils.getScreenWidth() - DpUtils.dp2px(context, 40f)
    ) {
    /**
     * Assigned in initView; the safe call in onDetachedFromWindow copes with it still being null.
     */
    private var videoView: VideoView?=null
    override fun getLayoutId(): Int = R.layout.dialog_sing_video_tip

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // suspend frees the view's playback resources, so the looping clip ends with the dialog.
        videoView?.suspend()
    }

    override fun initView() {
        super.initView()
        videoView=findViewById(R.id.videoview)
        /**
         * 设置播放加载路径
         * 将raw文件夹中的视频资源转换成Uri
         */
        val videoUrl = Uri.parse("android.resource://" + context.packageName + "/" + R.raw.video_sing_tip)
        videoView?.setVideoURI(videoUrl)


        /**
         * 避免视频播放的时候，与其他app音乐冲突。
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // setAudioFocusRequest exists only from API 26, so older devices skip it and keep the
            // default focus behaviour.
            videoView?.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE)
        }

        /**
         * 监听  播放完毕。可以再次播放
         */
        videoView?.setOnCompletionListener { mp -> mp.start() }

        /**
         * 开始播放.
         */
        videoView?.start()


        val clContainer = findViewById<LinearLayout>(R.id.cl_container)
        // The only close action in this dialog; there is no callback to notify.
        clContainer.setOnClickListener {
            dismiss()
        }
    }


}
