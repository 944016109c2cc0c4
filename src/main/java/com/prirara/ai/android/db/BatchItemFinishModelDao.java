/*
 * Maps BatchItemFinishModel objects to and from rows of a SQLite table through greenDAO's
 * AbstractDao, keyed by the Long id. createTable and dropTable manage the schema. On insert the
 * base class calls bindValues to fill parameters 1 to 23 from the getters, then
 * updateKeyAfterInsert to keep the new row id. On reads it calls readKey and readEntity with a
 * cursor offset, taking columns offset+0 to offset+22. Properties ordinals, createTable's column
 * list, bind indices minus one and cursor indices share one order, so any change must be made in
 * all four.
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
 * DAO for table "BATCH_ITEM_FINISH_MODEL".
*/
public class BatchItemFinishModelDao extends AbstractDao<BatchItemFinishModel, Long> {

    /**
     * The same name is hard-coded again in the SQL of createTable and dropTable, so renaming the
     * table means editing all three.
     */
    public static final String TABLENAME = "BATCH_ITEM_FINISH_MODEL";

    /**
     * Properties of entity BatchItemFinishModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal: it equals the cursor index used in readEntity
         * and is one less than the parameter index in bindValues. Only Id passes true, marking it
         * the primary key. It maps to "_id" rather than an upper-case column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property Uuid = new Property(2, String.class, "uuid", false, "UUID");
        public final static Property Path = new Property(3, String.class, "path", false, "PATH");
        public final static Property TaskId = new Property(4, String.class, "taskId", false, "TASK_ID");
        public final static Property FolderId = new Property(5, String.class, "folderId", false, "FOLDER_ID");
        public final static Property Status = new Property(6, String.class, "status", false, "STATUS");
        /**
         * Properties typed with primitives (int, long, float) correspond to NOT NULL columns in
         * createTable. The String and Long ones correspond to nullable columns.
         */
        public final static Property StatusCode = new Property(7, int.class, "statusCode", false, "STATUS_CODE");
        public final static Property Prompt = new Property(8, String.class, "prompt", false, "PROMPT");
        public final static Property PromptOrigin = new Property(9, String.class, "promptOrigin", false, "PROMPT_ORIGIN");
        public final static Property Url2 = new Property(10, String.class, "url2", false, "URL2");
        public final static Property Engine = new Property(11, int.class, "engine", false, "ENGINE");
        public final static Property Style = new Property(12, int.class, "style", false, "STYLE");
        public final static Property Negative = new Property(13, String.class, "negative", false, "NEGATIVE");
        public final static Property Seed = new Property(14, long.class, "seed", false, "SEED");
        public final static Property Denoise = new Property(15, float.class, "denoise", false, "DENOISE");
        public final static Property Steps = new Property(16, int.class, "steps", false, "STEPS");
        public final static Property BatchSize = new Property(17, int.class, "batchSize", false, "BATCH_SIZE");
        public final static Property Weight = new Property(18, float.class, "weight", false, "WEIGHT");
        public final static Property EngineName = new Property(19, String.class, "engineName", false, "ENGINE_NAME");
        public final static Property Vip = new Property(20, String.class, "vip", false, "VIP");
        public final static Property Coins = new Property(21, int.class, "coins", false, "COINS");
        public final static Property Date = new Property(22, long.class, "date", false, "DATE");
    }


    public BatchItemFinishModelDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the one-argument constructor, but it also hands the DaoSession to the base class.
     */
    public BatchItemFinishModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does
        // nothing. With false, the CREATE fails because the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ids larger than any it has used before in this
        // table, so the ids of deleted rows are not given out again.
        db.execSQL("CREATE TABLE " + constraint + "\"BATCH_ITEM_FINISH_MODEL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"URL\" TEXT," + // 1: url
                "\"UUID\" TEXT," + // 2: uuid
                "\"PATH\" TEXT," + // 3: path
                "\"TASK_ID\" TEXT," + // 4: taskId
                "\"FOLDER_ID\" TEXT," + // 5: folderId
                "\"STATUS\" TEXT," + // 6: status
                "\"STATUS_CODE\" INTEGER NOT NULL ," + // 7: statusCode
                "\"PROMPT\" TEXT," + // 8: prompt
                "\"PROMPT_ORIGIN\" TEXT," + // 9: promptOrigin
                "\"URL2\" TEXT," + // 10: url2
                "\"ENGINE\" INTEGER NOT NULL ," + // 11: engine
                "\"STYLE\" INTEGER NOT NULL ," + // 12: style
                "\"NEGATIVE\" TEXT," + // 13: negative
                "\"SEED\" INTEGER NOT NULL ," + // 14: seed
                "\"DENOISE\" REAL NOT NULL ," + // 15: denoise
                "\"STEPS\" INTEGER NOT NULL ," + // 16: steps
                "\"BATCH_SIZE\" INTEGER NOT NULL ," + // 17: batchSize
                "\"WEIGHT\" REAL NOT NULL ," + // 18: weight
                "\"ENGINE_NAME\" TEXT," + // 19: engineName
                "\"VIP\" TEXT," + // 20: vip
                "\"COINS\" INTEGER NOT NULL ," + // 21: coins
                "\"DATE\" INTEGER NOT NULL );"); // 22: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the statement fails when the table is missing; with true it becomes
        // a no-op. Either way every stored row is lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BATCH_ITEM_FINISH_MODEL\"";
        db.execSQL(sql);
    }

    /**
     * Fills a statement from the entity through greenDAO's DatabaseStatement wrapper. The
     * SQLiteStatement overload below does the same for a raw Android statement, and the two bodies
     * must be kept identical.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, BatchItemFinishModel entity) {
        // A null field skips its bind. Clearing first makes that parameter NULL instead of a value
        // left on the statement by an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // An unsaved entity (id null) leaves parameter 1 NULL, which lets the INTEGER PRIMARY KEY
        // column receive a fresh id from SQLite.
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
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(7, status);
        }
        // Primitive getters are bound without a null check, so an unset value is stored as 0,
        // which satisfies the NOT NULL constraint.
        stmt.bindLong(8, entity.getStatusCode());
 
        String prompt = entity.getPrompt();
        if (prompt != null) {
            stmt.bindString(9, prompt);
        }
 
        String promptOrigin = entity.getPromptOrigin();
        if (promptOrigin != null) {
            stmt.bindString(10, promptOrigin);
        }
 
        String url2 = entity.getUrl2();
        if (url2 != null) {
            stmt.bindString(11, url2);
        }
        stmt.bindLong(12, entity.getEngine());
        stmt.bindLong(13, entity.getStyle());
 
        String negative = entity.getNegative();
        if (negative != null) {
            stmt.bindString(14, negative);
        }
        stmt.bindLong(15, entity.getSeed());
        // Floats are widened to double for the REAL column, and readEntity narrows them back with
        // getFloat. For example, 0.1f is stored as 0.10000000149011612 and reads back as exactly
        // 0.1f.
        stmt.bindDouble(16, entity.getDenoise());
        stmt.bindLong(17, entity.getSteps());
        stmt.bindLong(18, entity.getBatchSize());
        stmt.bindDouble(19, entity.getWeight());
 
        String engineName = entity.getEngineName();
        if (engineName != null) {
            stmt.bindString(20, engineName);
        }
 
        String vip = entity.getVip();
        if (vip != null) {
            stmt.bindString(21, vip);
        }
        stmt.bindLong(22, entity.getCoins());
        // Parameter 23 is the last one, matching ordinal 22 in Properties and cursor index
        // offset+22.
        stmt.bindLong(23, entity.getDate());
    }

    /**
     * Same binding as the DatabaseStatement overload, but for a plain Android SQLiteStatement; a
     * change to either must be copied to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BatchItemFinishModel entity) {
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
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(7, status);
        }
        stmt.bindLong(8, entity.getStatusCode());
 
        String prompt = entity.getPrompt();
        if (prompt != null) {
            stmt.bindString(9, prompt);
        }
 
        String promptOrigin = entity.getPromptOrigin();
        if (promptOrigin != null) {
            stmt.bindString(10, promptOrigin);
        }
 
        String url2 = entity.getUrl2();
        if (url2 != null) {
            stmt.bindString(11, url2);
        }
        stmt.bindLong(12, entity.getEngine());
        stmt.bindLong(13, entity.getStyle());
 
        String negative = entity.getNegative();
        if (negative != null) {
            stmt.bindString(14, negative);
        }
        stmt.bindLong(15, entity.getSeed());
        stmt.bindDouble(16, entity.getDenoise());
        stmt.bindLong(17, entity.getSteps());
        stmt.bindLong(18, entity.getBatchSize());
        stmt.bindDouble(19, entity.getWeight());
 
        String engineName = entity.getEngineName();
        if (engineName != null) {
            stmt.bindString(20, engineName);
        }
 
        String vip = entity.getVip();
        if (vip != null) {
            stmt.bindString(21, vip);
        }
        stmt.bindLong(22, entity.getCoins());
        stmt.bindLong(23, entity.getDate());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key from column offset+0. The isNull check turns a NULL key into null
        // instead of relying on what getLong returns for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public BatchItemFinishModel readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row. With offset 5, for
        // example, url is read from index 6 and date from index 27. Nullable columns go through
        // isNull so that NULL becomes null. Primitive columns are read directly, relying on their
        // NOT NULL constraint.
        BatchItemFinishModel entity = new BatchItemFinishModel(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uuid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // path
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // taskId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // folderId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // status
            cursor.getInt(offset + 7), // statusCode
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // prompt
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // promptOrigin
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // url2
            cursor.getInt(offset + 11), // engine
            cursor.getInt(offset + 12), // style
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // negative
            cursor.getLong(offset + 14), // seed
            cursor.getFloat(offset + 15), // denoise
            cursor.getInt(offset + 16), // steps
            cursor.getInt(offset + 17), // batchSize
            cursor.getFloat(offset + 18), // weight
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // engineName
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // vip
            cursor.getInt(offset + 21), // coins
            cursor.getLong(offset + 22) // date
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing object, id included, from the same column positions as
     * the creating readEntity above. The two must list columns in the same order.
     */
    @Override
    public void readEntity(Cursor cursor, BatchItemFinishModel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUuid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTaskId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFolderId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStatus(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStatusCode(cursor.getInt(offset + 7));
        entity.setPrompt(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPromptOrigin(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUrl2(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setEngine(cursor.getInt(offset + 11));
        entity.setStyle(cursor.getInt(offset + 12));
        entity.setNegative(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSeed(cursor.getLong(offset + 14));
        entity.setDenoise(cursor.getFloat(offset + 15));
        entity.setSteps(cursor.getInt(offset + 16));
        entity.setBatchSize(cursor.getInt(offset + 17));
        entity.setWeight(cursor.getFloat(offset + 18));
        entity.setEngineName(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setVip(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setCoins(cursor.getInt(offset + 21));
        entity.setDate(cursor.getLong(offset + 22));
     }
    
    /**
     * Called after an insert with the row id SQLite assigned. Writing it into the entity lets
     * later updates and deletes find the row by key. The long is autoboxed into the returned Long.
     */
    @Override
    protected final Long updateKeyAfterInsert(BatchItemFinishModel entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BatchItemFinishModel entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BatchItemFinishModel entity) {
        // Returns false for an entity whose id is null, which is the state before its first insert
        // or after its id has been cleared.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that rows of this table may be updated in place.
        return true;
    }
    
}
