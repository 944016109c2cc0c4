package com.prirara.ai.android.models

/**
 * The pictures shown while waiting for a result.
 */
class MyLoadingPicModel(var items: MutableList<MyLoadingPicResultModel> = mutableListOf())
