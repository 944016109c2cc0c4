package com.prirara.ai.android.views

import android.content.Context
import com.prirara.ai.android.utils.DpUtils

/**
 * Glide transformation that centre-crops and rounds all four corners by a radius given in dp.
 */
class CornerTransform(context: Context?, dp: Int) : CornerTrans(context, DpUtils.dp2px(context, dp))
