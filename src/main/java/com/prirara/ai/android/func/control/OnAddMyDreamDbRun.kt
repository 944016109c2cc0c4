package com.prirara.ai.android.func.control

import android.widget.Toast
import com.prirara.ai.android.event.MyEvent
import org.greenrobot.eventbus.EventBus

/**
 * Shows a Toast, so call on the main thread, and isDownload is set before the event posts.
 */
suspend fun MyMagicResultActivity.onAddMyDreamDbRun(){
    isDownload = true
    EventBus.getDefault().post(
        MyEvent(
            msg = "add_my_dream_db_run"
        )
    )
    Toast.makeText(
        this, 2131952343, Toast.LENGTH_SHORT
    ).show()

}
