package com.prirara.ai.android.models

/**
 * The app's remote config.json. ApiHttp.getConfig hands it on unread, so no field is declared.
 */
class ConfigModel
