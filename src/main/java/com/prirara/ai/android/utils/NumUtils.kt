package com.prirara.ai.android.utils

import java.math.BigDecimal
import java.math.RoundingMode

object NumUtils {
    /** Rounds half up to `scale` decimals, e.g. (1.25f, 1) gives 1.3 and (0.5625f, 1) gives 0.6. */
    fun round_half_up(value: Float, scale: Int): Double =
        BigDecimal(value.toString()).setScale(scale, RoundingMode.HALF_UP).toDouble()
}
