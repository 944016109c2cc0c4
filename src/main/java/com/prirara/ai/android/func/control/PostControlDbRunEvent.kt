/*
 * Hides the loading dialog, then posts an add_control_db_run MyEvent on the default EventBus for
 * any registered subscribers.
 */
package com.prirara.ai.android.func.control

import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.event.MyEvent
import org.greenrobot.eventbus.EventBus

/**
 * 隐藏加载框并发送 add_control_db_run 事件
 */
class PostControlDbRunEvent {
    fun invoke() {
        LoadingDialog.hide()
        EventBus.getDefault().post(
            MyEvent(
                "add_control_db_run"
            )
        )
    }
}
