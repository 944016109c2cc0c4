/*
 * Upgrades the greenDAO database when its schema version rises by handing the listed DAO classes
 * to MigrationHelper rather than simply dropping everything. MigrationHelper drives the listener
 * below: it calls the drop hook, then the create hook, and carries over the rows of each listed
 * table. Both hooks pass true whatever flag they receive, so dropping skips absent tables and
 * creating skips existing ones.
 */
package com.prirara.ai.android.helper

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.github.yuweiguocn.library.greendao.MigrationHelper
import com.prirara.ai.android.db.AvatarModelDao
import com.prirara.ai.android.db.BatchItemDealingModelDao
import com.prirara.ai.android.db.BatchItemFinishModelDao
import com.prirara.ai.android.db.BatchTaskDealingModelDao
import com.prirara.ai.android.db.BatchTaskFinishModelDao
import com.prirara.ai.android.db.ColorModelDao
import com.prirara.ai.android.db.ControlModelDao
import com.prirara.ai.android.db.DaoMaster
import com.prirara.ai.android.db.DigitalAvatarDealingModelDao
import com.prirara.ai.android.db.DigitalAvatarFinishModelDao
import com.prirara.ai.android.db.ImageDanceModelDao
import com.prirara.ai.android.db.ImageSingDealingModelDao
import com.prirara.ai.android.db.ImageSingModelDao
import com.prirara.ai.android.db.ImageSingTaskFinishModelDao
import com.prirara.ai.android.db.Img2AnimeModelDao
import com.prirara.ai.android.db.MineImageDealingModelDao
import com.prirara.ai.android.db.MyDreamModelDao
import com.prirara.ai.android.db.MyGalleryDao
import com.prirara.ai.android.db.MyMusicDao
import com.prirara.ai.android.db.MySRModelDao
import com.prirara.ai.android.db.PortraitDealingModelDao
import com.prirara.ai.android.db.PortraitFinishModelDao
import com.prirara.ai.android.db.PostedDataModelDao
import com.prirara.ai.android.db.Video2AnimeModelDao
import org.greenrobot.greendao.database.Database

/**
 * Context, database name and cursor factory go straight to DaoMaster.OpenHelper, which decides
 * when onUpgrade runs by comparing the stored version with the schema version.
 */
class GreenDaoUpgradeHelper(context: Context?, name: String?, factory: SQLiteDatabase.CursorFactory?) :
    DaoMaster.OpenHelper(context, name, factory) {

    /**
     * oldVersion and newVersion are not read, so every upgrade, whatever the version gap, goes
     * through the same full migration of the listed tables.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        MigrationHelper.migrate(
            db, object : MigrationHelper.ReCreateAllTableListener {
                override fun onCreateAllTables(db: Database, ifNotExists: Boolean) {
                    DaoMaster.createAllTables(db, true)
                }

                override fun onDropAllTables(db: Database, ifExists: Boolean) {
                    DaoMaster.dropAllTables(db, true)
                }
            },
            MyGalleryDao::class.java,
            MineImageDealingModelDao::class.java,
            MyMusicDao::class.java,
            ColorModelDao::class.java,
            ImageDanceModelDao::class.java,
            Img2AnimeModelDao::class.java,
            MyDreamModelDao::class.java,
            MySRModelDao::class.java,
            Video2AnimeModelDao::class.java,
            PostedDataModelDao::class.java,
            ImageSingModelDao::class.java,
            ImageSingDealingModelDao::class.java,
            ImageSingTaskFinishModelDao::class.java,
            AvatarModelDao::class.java,
            BatchItemDealingModelDao::class.java,
            BatchTaskDealingModelDao::class.java,
            BatchItemFinishModelDao::class.java,
            BatchTaskFinishModelDao::class.java,
            DigitalAvatarDealingModelDao::class.java,
            DigitalAvatarFinishModelDao::class.java,
            PortraitDealingModelDao::class.java,
            PortraitFinishModelDao::class.java,
            ControlModelDao::class.java
        )
    }
}
