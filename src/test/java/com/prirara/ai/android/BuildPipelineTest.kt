package com.prirara.ai.android

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The resource pipeline: aapt links the app's res with the libraries' and gives each resource the id R.java holds. */
@RunWith(RobolectricTestRunner::class)
class BuildPipelineTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun resourcesCarryTheIdsOfRJava() {
        val res = context.resources
        assertEquals(R.style.Theme_MagicAI, res.getIdentifier("Theme.MagicAI", "style", context.packageName))
        assertEquals("Theme.MagicAI", res.getResourceEntryName(R.style.Theme_MagicAI))
        assertEquals(R.id.banner, res.getIdentifier("banner", "id", context.packageName))
    }
}
