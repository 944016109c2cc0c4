package com.prirara.ai.android.views

import androidx.recyclerview.widget.RecyclerView
import com.prirara.ai.android.inters.HideScrollListener

/**
 * Tells the listener to hide its floating control once the list has scrolled more than 20px down,
 * and to show it again after 20px back up. Each state is reported once until it flips.
 */
class FabScrollListener(private val listener: HideScrollListener) : RecyclerView.OnScrollListener() {
    private var distance = 0
    private var visible = true

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (distance > THRESHOLD && visible) {
            listener.onHide()
            visible = false
            distance = 0
        } else if (distance < -THRESHOLD && !visible) {
            listener.onShow()
            visible = true
            distance = 0
        }
        // Only movement towards the next state is summed.
        if ((visible && dy > 0) || (!visible && dy < 0)) distance += dy
    }

    companion object {
        private const val THRESHOLD = 20
    }
}
