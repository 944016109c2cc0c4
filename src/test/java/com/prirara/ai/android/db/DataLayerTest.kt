/*
 * Tests the app's greenDAO gallery storage through DaoUtils, and the path that upgrades an older
 * database file. gallery() builds rows whose URL embeds the date, so every row it makes has its
 * own URL. The first test expects paging, prompt search, counting and delete to agree on one set
 * of rows. The second checks the published flag, and the third writes an older MY_GALLERY table by
 * hand and reopens it through GreenDaoUpgradeHelper.
 */
package com.prirara.ai.android.db

import android.database.sqlite.SQLiteDatabase
import com.prirara.ai.android.app.App
import com.prirara.ai.android.helper.GreenDaoUpgradeHelper
import com.prirara.ai.android.utils.DaoUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The local database that App opens, through DaoUtils as the screens use it. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {

    private fun gallery(prompt: String, date: Long) = MyGallery().apply {
        this.prompt = prompt
        promptOrigin = prompt
        url = "http://static.example/$date.png"
        engine = "1"
        style = "0"
        this.date = date
    }

    @Test
    fun galleryIsPagedNewestFirstSearchedByPromptAndDeleted() {
        // Dates 1..12 give twelve rows, and only i = 5 says "fox", so the searches below expect 1
        // fox row and 11 cat rows.
        for (i in 1..12) DaoUtils.insertData(gallery(if (i == 5) "a red fox" else "a grey cat $i", i.toLong()))

        assertEquals(12L, DaoUtils.getAllCount())
        // Newest first means date descending, so page 0 starts with dates 12 and 11.
        assertEquals(listOf(12L, 11L), DaoUtils.queryData(0).take(2).map { it.date })
        // Page 1 is expected to hold only the 2 rows that are left over out of 12.
        assertEquals(2, DaoUtils.queryData(1).size)
        val fox = DaoUtils.queryDataByPrompt("fox", 0)
        assertEquals(listOf("a red fox"), fox.map { it.prompt })
        assertEquals(11, DaoUtils.queryDataByPromptAllCount("cat"))

        DaoUtils.deleteData(fox[0])
        assertEquals(0, DaoUtils.queryDataByPromptAllCount("fox"))
        assertEquals(11L, DaoUtils.getAllCount())
    }

    @Test
    fun publishedPictureIsRememberedSoItsServerCopyIsKept() {
        // The picture is never inserted into the gallery; the test only expects its URL to be
        // unknown before updateIsPublished and known after it.
        val picture = gallery("a lighthouse", 1)
        assertFalse(DaoUtils.queryPostData(picture.url))
        DaoUtils.updateIsPublished(picture)
        assertTrue(DaoUtils.queryPostData(picture.url))
    }

    @Test
    fun upgradeFromAnOlderSchemaKeepsTheRows() {
        val context = RuntimeEnvironment.getApplication()
        val file = context.getDatabasePath("old.db").apply { parentFile?.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            // an older schema: the gallery table without the columns added since
            db.execSQL("CREATE TABLE \"MY_GALLERY\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"PROMPT\" TEXT, \"URL\" TEXT, \"DATE\" INTEGER NOT NULL)")
            db.execSQL("INSERT INTO MY_GALLERY (PROMPT, URL, DATE) VALUES ('kept prompt', 'http://static.example/k.png', 7)")
            // A stored version one below DaoMaster.SCHEMA_VERSION makes the open helper run its
            // upgrade step on the next open, instead of creating a new database.
            db.version = DaoMaster.SCHEMA_VERSION - 1
        }
        val session = DaoMaster(GreenDaoUpgradeHelper(context, "old.db", null).writableDatabase).newSession()
        val rows = session.myGalleryDao.loadAll()
        assertEquals(listOf("kept prompt"), rows.map { it.prompt })
        assertEquals(7L, rows[0].date)
        assertEquals(0L, session.colorModelDao.count()) // the other tables exist in the new schema
        assertTrue(App.daoInstance != null)
    }
}
