package com.prirara.ai.android.models

/**
 * A training photo that passed the face check, with its quality score.
 */
class UploadPhotoModel(var score: Int = 0, var url: String = "")
