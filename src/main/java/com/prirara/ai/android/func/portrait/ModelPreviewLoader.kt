/*
 * Fills the portrait screen's model area from the activity's myModels: the first model supplies
 * the avatar URL and name label, the full list goes to the adapter, and Glide loads the avatar
 * into iv_da if that view exists.
 */
package com.prirara.ai.android.func.portrait

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.signature.ObjectKey
import com.prirara.ai.android.R
import com.prirara.ai.android.app.GlideApp

class ModelPreviewLoader(private val activity: AIPortraitActivity) {
    fun load() {
        // Fallback image used when myModels is empty; the name label is then left as it was.
        var modelAvatarUrl = "https://assets.example/default_pics/defaylt_style.webp"

        if (activity.myModels.isNotEmpty()) {
            modelAvatarUrl = activity.myModels[0].imgUrl

            activity.tv_model_name?.setText(activity.myModels[0].type_name)
        }

        activity.portraitMyModelAdapter?.setList(activity.myModels)

        activity.iv_da?.let {
            GlideApp.with(activity)
                .load(modelAvatarUrl)
                .placeholder(R.mipmap.dialog_pic_default)
                .skipMemoryCache(true)
                .signature(ObjectKey(System.currentTimeMillis()))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(it);
        }
    }
}
