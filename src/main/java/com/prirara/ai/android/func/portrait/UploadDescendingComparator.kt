package com.prirara.ai.android.func.portrait

import com.prirara.ai.android.models.UploadPhotoModel

/** Orders the checked photos best first: the highest face-quality score leads. */
class UploadDescendingComparator : Comparator<UploadPhotoModel> {
    override fun compare(a: UploadPhotoModel, b: UploadPhotoModel): Int = b.score.compareTo(a.score)
}
