/*
 * Fills a MyMusic list row with the cover, song name, date and duration. The cover loads through
 * Glide with the logo as placeholder. The date and duration views are hidden unless their values
 * are positive. Both branches of each check set visibility, so a recycled holder never shows the
 * previous row's state. The download icon's tap is filtered by BtnUtils.isValidClick.
 */
package com.prirara.ai.android.func.home

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirara.ai.android.R
import com.prirara.ai.android.app.GlideApp
import com.prirara.ai.android.db.MyMusic
import com.prirara.ai.android.utils.BtnUtils
import de.hdodenhof.circleimageview.CircleImageView

class MyMusicAllAdapter protected constructor() : BaseQuickAdapter<MyMusic, BaseViewHolder>(0) {

    override fun convert(holder: BaseViewHolder, item: MyMusic) {
        val ivExample = holder.getView<CircleImageView>(R.id.iv_cover)
        val tvName = holder.getView<TextView>(R.id.tv_name)
        val tvDate = holder.getView<TextView>(R.id.tv_date)
        val tvTime = holder.getView<TextView>(R.id.tv_time)
        val ivDownload = holder.getView<AppCompatImageView>(R.id.iv_download)

        GlideApp.with(context)
            .load(item.songCover)
            .placeholder(R.drawable.ic_logo)
            .into(ivExample)
        tvName.text = item.songName

        if (item.date <= 0L) {
            tvDate.visibility = View.GONE
        } else {
            tvDate.visibility = View.VISIBLE
            // A date of zero or less is treated as absent. Otherwise it is taken as epoch
            // milliseconds and formatted by the blankj TimeUtils.
            tvDate.text = TimeUtils.millis2String(item.date)
        }
        if (item.duration > 0L) {
            // The fully qualified name picks the app's TimeUtils over the imported blankj class.
            tvTime.text = com.prirara.ai.android.utils.TimeUtils.formatTime(item.duration)
            tvTime.visibility = View.VISIBLE
        } else {
            tvTime.visibility = View.GONE
        }

        ivDownload.setOnClickListener {
            if (BtnUtils.isValidClick()) {

            }
        }
    }

}
