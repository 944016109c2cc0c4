/*
 * Orders finished batch items newest first by comparing their dates in reverse.
 */
package com.prirara.ai.android.func.batch

import com.prirara.ai.android.db.BatchItemFinishModel

class BatchItemDateDescendingComparator: Comparator<BatchItemFinishModel> {
    override fun compare(first: BatchItemFinishModel, second: BatchItemFinishModel): Int {
        return compareValues(second.date, first.date)
    }
}
