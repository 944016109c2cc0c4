/*
 * Hides the loading dialog, then posts an add_my_dream_db_run event on the default EventBus.
 */
package com.prirara.ai.android.func.control

import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.event.MyEvent
import org.greenrobot.eventbus.EventBus

suspend fun postAddDreamDbRunEvent() {
    LoadingDialog.hide()
    EventBus.getDefault().post(MyEvent("add_my_dream_db_run"))
}
