package com.prirara.ai.android.func.batch

/**
 * Returns the layout given at construction for any model and position.
 */
class BatchCardLayoutType3(private val layout: Int) : Function2<Any, Int, Int> {
    override fun invoke(p1: Any, p2: Int): Int = layout
}
