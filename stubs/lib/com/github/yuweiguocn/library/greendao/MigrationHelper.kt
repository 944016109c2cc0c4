// Stand-in for GreenDaoUpgradeHelper (com.github.yuweiguocn, not served here): MigrationHelper.migrate keeps the
// rows of the given DAOs' tables across a schema rebuild.
package com.github.yuweiguocn.library.greendao

import android.database.sqlite.SQLiteDatabase
import org.greenrobot.greendao.AbstractDao
import org.greenrobot.greendao.database.Database
import org.greenrobot.greendao.database.StandardDatabase
import org.greenrobot.greendao.internal.DaoConfig

object MigrationHelper {

    /** Rebuilds the schema through [listener] and copies the common columns of every old row back. */
    @JvmStatic
    fun migrate(db: SQLiteDatabase, listener: ReCreateAllTableListener, vararg daoClasses: Class<out AbstractDao<*, *>>) =
        migrate(StandardDatabase(db), listener, *daoClasses)

    @JvmStatic
    fun migrate(db: Database, listener: ReCreateAllTableListener, vararg daoClasses: Class<out AbstractDao<*, *>>) {
        val configs = daoClasses.map { DaoConfig(db, it) }
        // 1. The old rows go to temporary copies of the tables that exist now.
        for (c in configs) {
            if (!hasTable(db, "sqlite_master", c.tablename)) continue
            val temp = q(c.tablename + "_TEMP")
            db.execSQL("DROP TABLE IF EXISTS $temp")
            db.execSQL("CREATE TEMPORARY TABLE $temp AS SELECT * FROM ${q(c.tablename)}")
        }
        // 2. The tables are rebuilt in the new schema.
        listener.onDropAllTables(db, true)
        listener.onCreateAllTables(db, false)
        // 3. The columns both schemas have are copied back; a new NOT NULL column (primitive property) gets 0.
        for (c in configs) {
            val temp = c.tablename + "_TEMP"
            if (!hasTable(db, "sqlite_temp_master", temp)) continue
            val old = db.rawQuery("SELECT * FROM ${q(temp)} LIMIT 0", null).use { cur -> cur.columnNames.map { it.uppercase() }.toSet() }
            val into = ArrayList<String>()
            val from = ArrayList<String>()
            for (p in c.properties) {
                val source = when {
                    p.columnName.uppercase() in old -> q(p.columnName)
                    p.type.isPrimitive -> "0"
                    else -> continue
                }
                into.add(q(p.columnName))
                from.add(source)
            }
            if (into.isNotEmpty()) {
                db.execSQL("REPLACE INTO ${q(c.tablename)} (${into.joinToString()}) SELECT ${from.joinToString()} FROM ${q(temp)}")
            }
            db.execSQL("DROP TABLE ${q(temp)}")
        }
    }

    private fun q(name: String) = "\"" + name + "\""

    private fun hasTable(db: Database, master: String, table: String): Boolean =
        db.rawQuery("SELECT COUNT(*) FROM $master WHERE type = 'table' AND name = ?", arrayOf(table)).use {
            it.moveToFirst() && it.getInt(0) > 0
        }

    /** Called between saving and restoring the rows: drop, then create, every table of the schema. */
    interface ReCreateAllTableListener {
        fun onCreateAllTables(db: Database, ifNotExists: Boolean)
        fun onDropAllTables(db: Database, ifExists: Boolean)
    }
}
