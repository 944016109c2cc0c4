/*
 * Binds each SingVideoShowModel to a muted, looping video preview card and reports row taps to one
 * registered callback. convert sets the video URI and shows a spinner until the player is
 * prepared. It then starts playback at volume 0 and restarts it on every completion. The callback
 * lives in one field set through setItemClickCallBack, and until it is set, taps do nothing.
 */
package com.prirara.ai.android.func.home

import android.graphics.Color
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.view.View
import android.widget.ProgressBar
import android.widget.VideoView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirara.ai.android.R
import com.prirara.ai.android.models.SingVideoShowModel
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.views.LabelView

class DanceVideoAdapter(data: MutableList<SingVideoShowModel>?) :
    BaseQuickAdapter<SingVideoShowModel, BaseViewHolder>(R.layout.adapter_dance_video_view, data) {
    private var mItemClickCallBack: ItemClickCallBack? = null

    override fun convert(holder: BaseViewHolder, item: SingVideoShowModel) {
        val vvPreview: VideoView = holder.getView(R.id.iv_item_style)
        val tvTitle: LabelView = holder.getView(R.id.labelView)
        val viewLoading: ProgressBar = holder.getView(R.id.viewLoading)
        viewLoading.visibility = View.VISIBLE
        vvPreview.setVideoURI(item.videoUri)
        // setAudioFocusRequest exists only from API 26 (O); passing AUDIOFOCUS_NONE makes the
        // silent preview request no audio focus.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vvPreview.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE)
        }
        // Clips the video surface to the view's outline, so the playing video follows the view's
        // outline shape.
        vvPreview.clipToOutline = true
        vvPreview.setOnPreparedListener { mediaPlayer ->
            viewLoading.visibility = View.GONE
            mediaPlayer.setVolume(0f, 0f)
            mediaPlayer.start()
            // Returning true marks every info event as handled. The background goes transparent
            // only once the first video frame renders, so the earlier background stays visible
            // until then.
            mediaPlayer.setOnInfoListener { mp, what, extra ->
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    vvPreview.setBackgroundColor(Color.TRANSPARENT)
                }
                true
            }
        }
        // Restarting on completion loops the clip, and the volume is set to 0 again on the same
        // player.
        vvPreview.setOnCompletionListener { mediaPlayer ->
            viewLoading.visibility = View.GONE
            mediaPlayer.setVolume(0f, 0f)
            mediaPlayer.start()
        }
        vvPreview.start()
        holder.itemView.setOnClickListener {
            // The tap must pass BtnUtils.isValidClick before the callback fires. The position is
            // read from layoutPosition when the tap happens, not when the row was bound.
            if (BtnUtils.isValidClick()) {
                if (mItemClickCallBack != null) {
                    mItemClickCallBack!!.onItemClick(
                        holder.layoutPosition,
                        item,
                        holder.itemView.isSelected
                    )
                }
            }
        }
    }

    fun setItemClickCallBack(itemClickCallBack: ItemClickCallBack) {
        mItemClickCallBack = itemClickCallBack
    }

    interface ItemClickCallBack {
        fun onItemClick(position: Int, text: SingVideoShowModel, selected: Boolean)
    }
}
