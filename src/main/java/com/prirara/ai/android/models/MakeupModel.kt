package com.prirara.ai.android.models

/**
 * A makeup style of the portrait re-makeup dialog: its preview, the type sent to the server and
 * its label.
 */
class MakeupModel(var resId: Int, var type: Int, var name: String)
