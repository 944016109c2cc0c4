package com.prirara.ai.android.models

/**
 * A list of showcase styles (home banner, home_list_my.json).
 */
class MyNewHomeShowArtModel(var items: MutableList<MyNewHomeShowArtResultItemModel> = mutableListOf())
