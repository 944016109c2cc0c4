package com.prirara.ai.android.models

/**
 * The showcase pictures of My Magic.
 */
class ShowArtModel(var items: MutableList<ExampleItemModel> = mutableListOf())
