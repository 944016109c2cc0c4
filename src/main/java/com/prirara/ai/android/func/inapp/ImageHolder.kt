package com.prirara.ai.android.func.inapp

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

/** One banner page of ImageAdapter: a single full-size picture. */
class ImageHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

/** One banner page of ImageUrlAdapter: a single full-size picture. */
class ImageUrlHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)
