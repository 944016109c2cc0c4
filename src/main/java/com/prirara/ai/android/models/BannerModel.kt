package com.prirara.ai.android.models

/**
 * One page of the coins store banner. dataUrl is what Glide loads: a drawable id here.
 */
class BannerModel(var dataUrl: Int)
