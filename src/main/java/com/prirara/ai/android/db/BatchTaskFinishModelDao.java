/*
 * Lets greenDAO's AbstractDao store and load BatchTaskFinishModel rows in one SQLite table. On
 * write, bindValues copies getters into 1-based statement parameters; on read, readKey and the two
 * readEntity methods take 0-based cursor columns shifted by an offset. Properties ordinals, the
 * CREATE TABLE column list, bind indexes and cursor offsets must all describe the same order. Once
 * a row is inserted, updateKeyAfterInsert puts the row id into the entity, and hasKey then makes
 * save() update instead of insert.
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
 * DAO for table "BATCH_TASK_FINISH_MODEL".
*/
public class BatchTaskFinishModelDao extends AbstractDao<BatchTaskFinishModel, Long> {

    public static final String TABLENAME = "BATCH_TASK_FINISH_MODEL";

    /**
     * Properties of entity BatchTaskFinishModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is the column's cursor position relative to offset and sits one below the
         * matching bind index, e.g. Url is ordinal 1 and bind parameter 2; Id alone is flagged as
         * primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property Uuid = new Property(2, String.class, "uuid", false, "UUID");
        public final static Property Path = new Property(3, String.class, "path", false, "PATH");
        public final static Property TaskId = new Property(4, String.class, "taskId", false, "TASK_ID");
        public final static Property FolderId = new Property(5, String.class, "folderId", false, "FOLDER_ID");
        public final static Property BatchSize = new Property(6, int.class, "batchSize", false, "BATCH_SIZE");
        public final static Property Status = new Property(7, String.class, "status", false, "STATUS");
        public final static Property StatusCode = new Property(8, int.class, "statusCode", false, "STATUS_CODE");
        public final static Property Date = new Property(9, long.class, "date", false, "DATE");
    }


    public BatchTaskFinishModelDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Takes the owning greenDAO DaoSession as well; the other constructor works from the DaoConfig
     * alone.
     */
    public BatchTaskFinishModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true makes a repeated call harmless on an existing table; false lets SQLite
        // raise an error instead.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BATCH_TASK_FINISH_MODEL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"URL\" TEXT," + // 1: url
                "\"UUID\" TEXT," + // 2: uuid
                "\"PATH\" TEXT," + // 3: path
                "\"TASK_ID\" TEXT," + // 4: taskId
                "\"FOLDER_ID\" TEXT," + // 5: folderId
                "\"BATCH_SIZE\" INTEGER NOT NULL ," + // 6: batchSize
                "\"STATUS\" TEXT," + // 7: status
                "\"STATUS_CODE\" INTEGER NOT NULL ," + // 8: statusCode
                "\"DATE\" INTEGER NOT NULL );"); // 9: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table fails in SQLite; true skips that case
        // quietly.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BATCH_TASK_FINISH_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BatchTaskFinishModel entity) {
        // Statements are reused across rows and null fields are skipped below, so clearing first
        // is what makes a skipped parameter NULL rather than a leftover from the prior row.
        stmt.clearBindings();
 
        // When id is null, parameter 1 stays NULL and SQLite generates _id; a caller-supplied id
        // is used as is, and a duplicate violates the PRIMARY KEY on a plain insert.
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
 
        String folderId = entity.getFolderId();
        if (folderId != null) {
            stmt.bindString(6, folderId);
        }
        // Primitive fields are bound unconditionally because their columns are NOT NULL and the
        // values can never be null.
        stmt.bindLong(7, entity.getBatchSize());
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(8, status);
        }
        stmt.bindLong(9, entity.getStatusCode());
        stmt.bindLong(10, entity.getDate());
    }

    /**
     * Mirror of the DatabaseStatement overload for a raw Android SQLiteStatement; every index here
     * must match that version.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BatchTaskFinishModel entity) {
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
 
        String folderId = entity.getFolderId();
        if (folderId != null) {
            stmt.bindString(6, folderId);
        }
        stmt.bindLong(7, entity.getBatchSize());
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(8, status);
        }
        stmt.bindLong(9, entity.getStatusCode());
        stmt.bindLong(10, entity.getDate());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, so greenDAO can obtain a row's key before building
        // the whole entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public BatchTaskFinishModel readEntity(Cursor cursor, int offset) {
        // Column index equals offset plus field position: with offset 0, batchSize is column 6 and
        // date column 9; with offset 5, they move to 11 and 14. Only nullable columns go through
        // isNull.
        BatchTaskFinishModel entity = new BatchTaskFinishModel(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uuid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // path
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // taskId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // folderId
            cursor.getInt(offset + 6), // batchSize
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // status
            cursor.getInt(offset + 8), // statusCode
            cursor.getLong(offset + 9) // date
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BatchTaskFinishModel entity, int offset) {
        // Refills an existing object in place from the same columns the constructor-based
        // readEntity uses.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUuid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTaskId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFolderId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBatchSize(cursor.getInt(offset + 6));
        entity.setStatus(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStatusCode(cursor.getInt(offset + 8));
        entity.setDate(cursor.getLong(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(BatchTaskFinishModel entity, long rowId) {
        // SQLite's row id for an INTEGER PRIMARY KEY table is the _id itself, so storing it keeps
        // the object matched to its row; an insert returning 7 leaves getId() at 7.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BatchTaskFinishModel entity) {
        // Null input returns a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BatchTaskFinishModel entity) {
        // save() relies on this to choose update (id present) over insert (id null); the entity
        // itself must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
