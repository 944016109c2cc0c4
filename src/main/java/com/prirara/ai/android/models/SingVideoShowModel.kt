package com.prirara.ai.android.models

import android.net.Uri

/**
 * A sample singing video shown on the singing screen.
 */
class SingVideoShowModel(var type: Int, var videoUri: Uri)
