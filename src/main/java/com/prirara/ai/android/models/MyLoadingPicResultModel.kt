package com.prirara.ai.android.models

/**
 * One picture of the waiting carousel.
 */
class MyLoadingPicResultModel(var imgUrl: String = "")
