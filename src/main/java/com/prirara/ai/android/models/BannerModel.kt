package com.prirara.ai.android.models

/**
 * One page of the coins store banner. resId is what Glide loads: a drawable id here.
 */
class BannerModel(var resId: Int)
