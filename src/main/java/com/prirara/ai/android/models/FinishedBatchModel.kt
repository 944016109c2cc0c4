package com.prirara.ai.android.models

/**
 * Answer to the batch progress request. Its arrival only triggers a reload, so no field is read.
 */
class FinishedBatchModel
