package com.prirara.ai.android.models

import android.os.Parcel
import android.os.Parcelable

/**
 * One post of the public square: the picture, who posted it, and the prompt and settings it was
 * made with. is_nsfw is 1002 for a flagged picture; model_type says which screen can reuse it
 * (10000 My Magic, 10/20 ControlNet). It travels to the reuse screens in a Bundle.
 */
class PublishImageResultModel(
    var image_url: String = "",
    var image_promot: String = "",
    var prompt: String = "",
    var negative_prompt: String = "",
    var engine_name: String = "",
    var engine_style: String = "",
    var type_name: String = "",
    var model_type: Int = 0,
    var seed: Long = -1,
    var weight: Float = 0f,
    var denoise: Float = 0f,
    var final_steps: Int = 0,
    var create_time: String = "",
    var user_token: String = "",
    var username: String = "",
    var user_icon_url: String = "",
    var user_icon_temp: Int = 0,
    @JvmField var is_nsfw: Int = 0
) : Parcelable {
    /** The same flag, for the callers that read it as a call. */
    fun is_nsfw(): Int = is_nsfw

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        for (s in arrayOf(image_url, image_promot, prompt, negative_prompt, engine_name, engine_style, type_name)) {
            dest.writeString(s)
        }
        dest.writeInt(model_type)
        dest.writeLong(seed)
        dest.writeFloat(weight)
        dest.writeFloat(denoise)
        dest.writeInt(final_steps)
        for (s in arrayOf(create_time, user_token, username, user_icon_url)) dest.writeString(s)
        dest.writeInt(user_icon_temp)
        dest.writeInt(is_nsfw)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PublishImageResultModel> {
            override fun createFromParcel(p: Parcel): PublishImageResultModel {
                fun s() = p.readString() ?: ""
                return PublishImageResultModel(
                    s(), s(), s(), s(), s(), s(), s(),
                    p.readInt(), p.readLong(), p.readFloat(), p.readFloat(), p.readInt(),
                    s(), s(), s(), s(), p.readInt(), p.readInt()
                )
            }

            override fun newArray(size: Int): Array<PublishImageResultModel?> = arrayOfNulls(size)
        }
    }
}
