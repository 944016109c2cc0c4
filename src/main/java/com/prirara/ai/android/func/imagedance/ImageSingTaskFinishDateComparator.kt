/*
 * Orders finished models by date, newest first, because o2 is compared before o1.
 */
package com.prirara.ai.android.func.imagedance

import com.prirara.ai.android.db.ImageSingTaskFinishModel

class ImageSingTaskFinishDateComparator : Comparator<ImageSingTaskFinishModel> {
    override fun compare(o1: ImageSingTaskFinishModel, o2: ImageSingTaskFinishModel): Int {
        return compareValues(o2.date, o1.date)
    }
}
