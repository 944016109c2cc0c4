package com.prirara.ai.android.models

/**
 * The "add a card" footer row at the end of the batch list.
 */
class FooterModel
