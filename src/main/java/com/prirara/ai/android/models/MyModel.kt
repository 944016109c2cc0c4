package com.prirara.ai.android.models

/**
 * A list of engines (models_*.json).
 */
class MyModel(var items: MutableList<ModelItemModel> = mutableListOf())
