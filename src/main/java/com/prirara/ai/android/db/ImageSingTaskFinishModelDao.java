/*
 * Maps ImageSingTaskFinishModel objects to rows of the IMAGE_SING_TASK_FINISH_MODEL table through
 * greenDAO's AbstractDao. createTable and dropTable manage the table, bindValues writes fields
 * into statements, and readKey and readEntity rebuild keys and objects from cursor rows. Property
 * ordinals, bind indices (ordinal+1) and cursor offsets (offset+ordinal) share one column layout.
 * After an insert, updateKeyAfterInsert stores the new row id in the entity.
 */
package com.prirara.ai.android.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "IMAGE_SING_TASK_FINISH_MODEL".
*/
public class ImageSingTaskFinishModelDao extends AbstractDao<ImageSingTaskFinishModel, Long> {

    /**
     * Must equal the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "IMAGE_SING_TASK_FINISH_MODEL";

    /**
     * Properties of entity ImageSingTaskFinishModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals give the column positions; for example, TaskId at ordinal 4 is read at offset+4
         * and bound at index 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property Uuid = new Property(2, String.class, "uuid", false, "UUID");
        public final static Property Path = new Property(3, String.class, "path", false, "PATH");
        public final static Property TaskId = new Property(4, String.class, "taskId", false, "TASK_ID");
        public final static Property Coins = new Property(5, int.class, "coins", false, "COINS");
        public final static Property Date = new Property(6, long.class, "date", false, "DATE");
    }


    public ImageSingTaskFinishModelDao(DaoConfig config) {
        super(config);
    }
    
    public ImageSingTaskFinishModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // IF NOT EXISTS is added when ifNotExists is set, so repeated calls do not fail. COINS and
        // DATE are NOT NULL, matching the primitive fields that bindValues always binds.
        db.execSQL("CREATE TABLE " + constraint + "\"IMAGE_SING_TASK_FINISH_MODEL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"URL\" TEXT," + // 1: url
                "\"UUID\" TEXT," + // 2: uuid
                "\"PATH\" TEXT," + // 3: path
                "\"TASK_ID\" TEXT," + // 4: taskId
                "\"COINS\" INTEGER NOT NULL ," + // 5: coins
                "\"DATE\" INTEGER NOT NULL );"); // 6: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS keeps a missing table from raising an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMAGE_SING_TASK_FINISH_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ImageSingTaskFinishModel entity) {
        // Clearing is needed because null fields are skipped below; otherwise a reused statement
        // would keep the last entity's value in those slots instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves the key NULL so that SQLite assigns a new row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(3, uuid);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(4, path);
        }
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(5, taskId);
        }
        // The int coins value goes through bindLong; readEntity reads it back with getInt.
        stmt.bindLong(6, entity.getCoins());
        stmt.bindLong(7, entity.getDate());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ImageSingTaskFinishModel entity) {
        // Must bind exactly like the DatabaseStatement overload above.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(3, uuid);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(4, path);
        }
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(5, taskId);
        }
        stmt.bindLong(6, entity.getCoins());
        stmt.bindLong(7, entity.getDate());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ImageSingTaskFinishModel readEntity(Cursor cursor, int offset) {
        // offset is this entity's first column in the cursor row. Text columns pass through isNull
        // so SQL NULL stays null, while coins and date are read directly from their NOT NULL
        // columns.
        ImageSingTaskFinishModel entity = new ImageSingTaskFinishModel(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uuid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // path
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // taskId
            cursor.getInt(offset + 5), // coins
            cursor.getLong(offset + 6) // date
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ImageSingTaskFinishModel entity, int offset) {
        // Refills an existing object using the same offsets as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUuid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTaskId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCoins(cursor.getInt(offset + 5));
        entity.setDate(cursor.getLong(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ImageSingTaskFinishModel entity, long rowId) {
        // Writing the new row id back lets later updates or deletes of this object reach its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ImageSingTaskFinishModel entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ImageSingTaskFinishModel entity) {
        // Needs a non-null entity; a null id means the object has not been inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True because setters exist, so AbstractDao can set the key and refill instances.
        return true;
    }
    
}
