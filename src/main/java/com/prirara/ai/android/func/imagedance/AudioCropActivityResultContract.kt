package com.prirara.ai.android.func.imagedance

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

/**
 * Opens AudioCropExplorerActivity for one audio file (its path under SOURCE_FILE_PATH_KEY); the
 * result is the Intent carrying "final_file_path" and "cut_audio_duration" (seconds), or null.
 */
class AudioCropActivityResultContract : ActivityResultContract<String, Intent?>() {
    companion object {
        const val SOURCE_FILE_PATH_KEY = "source_file_path"
    }

    override fun createIntent(context: Context, input: String): Intent =
        Intent(context, AudioCropExplorerActivity::class.java).putExtra(SOURCE_FILE_PATH_KEY, input)

    override fun parseResult(resultCode: Int, intent: Intent?): Intent? =
        if (resultCode == Activity.RESULT_OK) intent else null
}
