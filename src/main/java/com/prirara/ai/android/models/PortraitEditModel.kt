package com.prirara.ai.android.models

/**
 * Answer to the portrait makeup / face-enhance requests: the edited picture.
 */
class PortraitEditModel(var result_url: String? = null)
