/*
 * Marks the activity's result as downloaded, announces the save over EventBus with the
 * add_my_dream_db_run message and shows a saved toast, so it must be called on the main thread.
 */
package com.prirara.ai.android.func.control

import android.widget.Toast
import com.prirara.ai.android.R
import com.prirara.ai.android.event.MyEvent
import org.greenrobot.eventbus.EventBus

suspend fun MyMagicResultActivity.onAddMyDreamDbRun(){
    isDownload = true
    EventBus.getDefault().post(
        MyEvent(
            msg = "add_my_dream_db_run"
        )
    )
    Toast.makeText(
        this, R.string.str_saved_to_my_magic, Toast.LENGTH_SHORT
    ).show()

}
