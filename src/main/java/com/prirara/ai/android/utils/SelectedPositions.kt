package com.prirara.ai.android.utils

/**
 * The row at [position] has left the list: the selected positions after it move up by one, as the
 * rows do. -1 (a row no longer in the list) moves none.
 */
fun MutableSet<Int>.shiftAfterRemoved(position: Int) {
    if (position < 0) return
    val shifted = map { if (it > position) it - 1 else it }
    clear()
    addAll(shifted)
}
