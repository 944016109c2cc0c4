/*
 * Maps MineImageDealingModel objects to rows of the MINE_IMAGE_DEALING_MODEL SQLite table for
 * greenDAO's AbstractDao, which drives inserts, updates, loads and queries and calls the hooks
 * defined here. Writing goes through bindValues, which copies each getter's value into a
 * prepared-statement slot numbered column index plus one. Reading goes through readEntity, which
 * takes cursor columns from a starting offset and either builds a new entity or fills an existing
 * one. After an insert, updateKeyAfterInsert stores the generated row id back in the entity. These
 * methods depend on one fixed column order, 0 to 27, shared by Properties, createTable, both
 * bindValues overloads, both readEntity overloads and the entity's full constructor.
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
 * DAO for table "MINE_IMAGE_DEALING_MODEL".
*/
public class MineImageDealingModelDao extends AbstractDao<MineImageDealingModel, Long> {

    /**
     * createTable and dropTable repeat this name as a literal, so renaming the table means
     * changing all three.
     */
    public static final String TABLENAME = "MINE_IMAGE_DEALING_MODEL";

    /**
     * Properties of entity MineImageDealingModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal used as the cursor offset in readEntity, and
         * the bind slot is one higher. The fourth argument marks the primary key and the last is
         * the SQL column name; Id maps to "_id", not "ID".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property Uuid = new Property(2, String.class, "uuid", false, "UUID");
        public final static Property TaskId = new Property(3, String.class, "taskId", false, "TASK_ID");
        public final static Property Path = new Property(4, String.class, "path", false, "PATH");
        /**
         * Primitive types here (int, long, float) match the NOT NULL columns in createTable and
         * the unconditional binds in bindValues; the String and Long properties are the nullable
         * ones.
         */
        public final static Property Status = new Property(5, int.class, "status", false, "STATUS");
        public final static Property Prompt = new Property(6, String.class, "prompt", false, "PROMPT");
        public final static Property PromptOrigin = new Property(7, String.class, "promptOrigin", false, "PROMPT_ORIGIN");
        public final static Property Engine = new Property(8, int.class, "engine", false, "ENGINE");
        public final static Property Style = new Property(9, int.class, "style", false, "STYLE");
        public final static Property Negative = new Property(10, String.class, "negative", false, "NEGATIVE");
        public final static Property Seed = new Property(11, long.class, "seed", false, "SEED");
        public final static Property Denoise = new Property(12, float.class, "denoise", false, "DENOISE");
        public final static Property HdSteps = new Property(13, int.class, "hdSteps", false, "HD_STEPS");
        public final static Property Weight = new Property(14, float.class, "weight", false, "WEIGHT");
        public final static Property EngineName = new Property(15, String.class, "engineName", false, "ENGINE_NAME");
        public final static Property Vip = new Property(16, String.class, "vip", false, "VIP");
        public final static Property Coins = new Property(17, int.class, "coins", false, "COINS");
        public final static Property Width = new Property(18, int.class, "width", false, "WIDTH");
        public final static Property Height = new Property(19, int.class, "height", false, "HEIGHT");
        public final static Property Steps = new Property(20, int.class, "steps", false, "STEPS");
        /**
         * The column name splits off the digit as IS_IMG2_IMG, so hand-written SQL must use that
         * spelling or Properties.IsImg2Img.columnName.
         */
        public final static Property IsImg2Img = new Property(21, int.class, "isImg2Img", false, "IS_IMG2_IMG");
        public final static Property ModelAnimeStyle = new Property(22, int.class, "modelAnimeStyle", false, "MODEL_ANIME_STYLE");
        public final static Property HttpUrl = new Property(23, String.class, "httpUrl", false, "HTTP_URL");
        public final static Property HttpUrlResult = new Property(24, String.class, "httpUrlResult", false, "HTTP_URL_RESULT");
        public final static Property IsHires = new Property(25, String.class, "isHires", false, "IS_HIRES");
        public final static Property IsSuperRes = new Property(26, String.class, "isSuperRes", false, "IS_SUPER_RES");
        /**
         * Ordinal 27 is the last column, so a full row occupies cursor positions offset through
         * offset + 27.
         */
        public final static Property Date = new Property(27, long.class, "date", false, "DATE");
    }


    /**
     * Builds the DAO from a DaoConfig alone, without passing a DaoSession to AbstractDao.
     */
    public MineImageDealingModelDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Variant that also hands the owning DaoSession to AbstractDao.
     */
    public MineImageDealingModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id makes SQLite hand out ids that are not reused after rows are
        // deleted. Each primitive field gets NOT NULL, and each String field stays nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"MINE_IMAGE_DEALING_MODEL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"URL\" TEXT," + // 1: url
                "\"UUID\" TEXT," + // 2: uuid
                "\"TASK_ID\" TEXT," + // 3: taskId
                "\"PATH\" TEXT," + // 4: path
                "\"STATUS\" INTEGER NOT NULL ," + // 5: status
                "\"PROMPT\" TEXT," + // 6: prompt
                "\"PROMPT_ORIGIN\" TEXT," + // 7: promptOrigin
                "\"ENGINE\" INTEGER NOT NULL ," + // 8: engine
                "\"STYLE\" INTEGER NOT NULL ," + // 9: style
                "\"NEGATIVE\" TEXT," + // 10: negative
                "\"SEED\" INTEGER NOT NULL ," + // 11: seed
                "\"DENOISE\" REAL NOT NULL ," + // 12: denoise
                "\"HD_STEPS\" INTEGER NOT NULL ," + // 13: hdSteps
                "\"WEIGHT\" REAL NOT NULL ," + // 14: weight
                "\"ENGINE_NAME\" TEXT," + // 15: engineName
                "\"VIP\" TEXT," + // 16: vip
                "\"COINS\" INTEGER NOT NULL ," + // 17: coins
                "\"WIDTH\" INTEGER NOT NULL ," + // 18: width
                "\"HEIGHT\" INTEGER NOT NULL ," + // 19: height
                "\"STEPS\" INTEGER NOT NULL ," + // 20: steps
                "\"IS_IMG2_IMG\" INTEGER NOT NULL ," + // 21: isImg2Img
                "\"MODEL_ANIME_STYLE\" INTEGER NOT NULL ," + // 22: modelAnimeStyle
                "\"HTTP_URL\" TEXT," + // 23: httpUrl
                "\"HTTP_URL_RESULT\" TEXT," + // 24: httpUrlResult
                "\"IS_HIRES\" TEXT," + // 25: isHires
                "\"IS_SUPER_RES\" TEXT," + // 26: isSuperRes
                "\"DATE\" INTEGER NOT NULL );"); // 27: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there makes execSQL fail; with it the
        // call does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MINE_IMAGE_DEALING_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MineImageDealingModel entity) {
        // The statement object is reused across entities, so clearing comes first. A null field
        // below is skipped rather than bound, and without this step it would keep the previous
        // entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        // A null id leaves slot 1 unbound, which SQLite treats as NULL, so on insert the INTEGER
        // PRIMARY KEY AUTOINCREMENT column picks the next id.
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
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(4, taskId);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(5, path);
        }
        // Primitive getters are bound with no null check. Slot 6 is column ordinal 5 (STATUS),
        // following the rule slot = Property ordinal + 1.
        stmt.bindLong(6, entity.getStatus());
 
        String prompt = entity.getPrompt();
        if (prompt != null) {
            stmt.bindString(7, prompt);
        }
 
        String promptOrigin = entity.getPromptOrigin();
        if (promptOrigin != null) {
            stmt.bindString(8, promptOrigin);
        }
        stmt.bindLong(9, entity.getEngine());
        stmt.bindLong(10, entity.getStyle());
 
        String negative = entity.getNegative();
        if (negative != null) {
            stmt.bindString(11, negative);
        }
        // The full 64-bit seed is bound as is; denoise and weight on the following lines are
        // floats widened to double for their REAL columns.
        stmt.bindLong(12, entity.getSeed());
        stmt.bindDouble(13, entity.getDenoise());
        stmt.bindLong(14, entity.getHdSteps());
        stmt.bindDouble(15, entity.getWeight());
 
        String engineName = entity.getEngineName();
        if (engineName != null) {
            stmt.bindString(16, engineName);
        }
 
        String vip = entity.getVip();
        if (vip != null) {
            stmt.bindString(17, vip);
        }
        stmt.bindLong(18, entity.getCoins());
        stmt.bindLong(19, entity.getWidth());
        stmt.bindLong(20, entity.getHeight());
        stmt.bindLong(21, entity.getSteps());
        stmt.bindLong(22, entity.getIsImg2Img());
        stmt.bindLong(23, entity.getModelAnimeStyle());
 
        String httpUrl = entity.getHttpUrl();
        if (httpUrl != null) {
            stmt.bindString(24, httpUrl);
        }
 
        String httpUrlResult = entity.getHttpUrlResult();
        if (httpUrlResult != null) {
            stmt.bindString(25, httpUrlResult);
        }
 
        String isHires = entity.getIsHires();
        if (isHires != null) {
            stmt.bindString(26, isHires);
        }
 
        String isSuperRes = entity.getIsSuperRes();
        if (isSuperRes != null) {
            stmt.bindString(27, isSuperRes);
        }
        // Slot 28 ends the list at ordinal 27 (DATE), so a new column needs a new slot here and in
        // the SQLiteStatement overload.
        stmt.bindLong(28, entity.getDate());
    }

    /**
     * Same binding as the DatabaseStatement overload, but for Android's SQLiteStatement. The two
     * must stay identical slot for slot, or rows written through one path would differ from rows
     * written through the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MineImageDealingModel entity) {
        // Cleared for the same reason as in the other overload: skipped null fields must not
        // inherit earlier bindings.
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
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(4, taskId);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(5, path);
        }
        // Slots line up with the other overload: status in 6, engine and style in 9 and 10, date
        // last in 28.
        stmt.bindLong(6, entity.getStatus());
 
        String prompt = entity.getPrompt();
        if (prompt != null) {
            stmt.bindString(7, prompt);
        }
 
        String promptOrigin = entity.getPromptOrigin();
        if (promptOrigin != null) {
            stmt.bindString(8, promptOrigin);
        }
        stmt.bindLong(9, entity.getEngine());
        stmt.bindLong(10, entity.getStyle());
 
        String negative = entity.getNegative();
        if (negative != null) {
            stmt.bindString(11, negative);
        }
        stmt.bindLong(12, entity.getSeed());
        stmt.bindDouble(13, entity.getDenoise());
        stmt.bindLong(14, entity.getHdSteps());
        stmt.bindDouble(15, entity.getWeight());
 
        String engineName = entity.getEngineName();
        if (engineName != null) {
            stmt.bindString(16, engineName);
        }
 
        String vip = entity.getVip();
        if (vip != null) {
            stmt.bindString(17, vip);
        }
        stmt.bindLong(18, entity.getCoins());
        stmt.bindLong(19, entity.getWidth());
        stmt.bindLong(20, entity.getHeight());
        stmt.bindLong(21, entity.getSteps());
        stmt.bindLong(22, entity.getIsImg2Img());
        stmt.bindLong(23, entity.getModelAnimeStyle());
 
        String httpUrl = entity.getHttpUrl();
        if (httpUrl != null) {
            stmt.bindString(24, httpUrl);
        }
 
        String httpUrlResult = entity.getHttpUrlResult();
        if (httpUrlResult != null) {
            stmt.bindString(25, httpUrlResult);
        }
 
        String isHires = entity.getIsHires();
        if (isHires != null) {
            stmt.bindString(26, isHires);
        }
 
        String isSuperRes = entity.getIsSuperRes();
        if (isSuperRes != null) {
            stmt.bindString(27, isSuperRes);
        }
        stmt.bindLong(28, entity.getDate());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull is checked first so a NULL _id comes back as null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MineImageDealingModel readEntity(Cursor cursor, int offset) {
        // offset lets this entity's columns start anywhere in the cursor's row, for when they are
        // not the first columns in the result. For example, with offset 5, url is read from column
        // 6 and date from column 32. Nullable columns go through isNull so SQL NULL becomes Java
        // null, and NOT NULL columns are read straight into primitives.
        MineImageDealingModel entity = new MineImageDealingModel(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uuid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // taskId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // path
            cursor.getInt(offset + 5), // status
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // prompt
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // promptOrigin
            cursor.getInt(offset + 8), // engine
            cursor.getInt(offset + 9), // style
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // negative
            cursor.getLong(offset + 11), // seed
            cursor.getFloat(offset + 12), // denoise
            cursor.getInt(offset + 13), // hdSteps
            cursor.getFloat(offset + 14), // weight
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // engineName
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // vip
            cursor.getInt(offset + 17), // coins
            cursor.getInt(offset + 18), // width
            cursor.getInt(offset + 19), // height
            cursor.getInt(offset + 20), // steps
            cursor.getInt(offset + 21), // isImg2Img
            cursor.getInt(offset + 22), // modelAnimeStyle
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // httpUrl
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // httpUrlResult
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // isHires
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // isSuperRes
            cursor.getLong(offset + 27) // date
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MineImageDealingModel entity, int offset) {
        // Overwrites every field of an existing instance from the same column positions as the
        // constructor path, including the id, so the instance takes on the row's identity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUuid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTaskId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStatus(cursor.getInt(offset + 5));
        entity.setPrompt(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPromptOrigin(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEngine(cursor.getInt(offset + 8));
        entity.setStyle(cursor.getInt(offset + 9));
        entity.setNegative(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSeed(cursor.getLong(offset + 11));
        // getFloat narrows the stored REAL back to float, undoing the widening done in bindValues.
        entity.setDenoise(cursor.getFloat(offset + 12));
        entity.setHdSteps(cursor.getInt(offset + 13));
        entity.setWeight(cursor.getFloat(offset + 14));
        entity.setEngineName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setVip(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCoins(cursor.getInt(offset + 17));
        entity.setWidth(cursor.getInt(offset + 18));
        entity.setHeight(cursor.getInt(offset + 19));
        entity.setSteps(cursor.getInt(offset + 20));
        entity.setIsImg2Img(cursor.getInt(offset + 21));
        entity.setModelAnimeStyle(cursor.getInt(offset + 22));
        entity.setHttpUrl(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setHttpUrlResult(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setIsHires(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setIsSuperRes(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setDate(cursor.getLong(offset + 27));
     }
    
    /**
     * Called by AbstractDao after SQLite returns the new rowid. Since _id is INTEGER PRIMARY KEY,
     * the rowid is the id itself: rowId 42 sets id to 42 and returns 42 as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(MineImageDealingModel entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MineImageDealingModel entity) {
        // Tolerates null: a null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MineImageDealingModel entity) {
        // Unlike getKey, this dereferences entity, so callers must pass a non-null one. It returns
        // true once an id has been set by hand or assigned by an insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reports that the entity has setters, which the in-place readEntity and
        // updateKeyAfterInsert rely on.
        return true;
    }
    
}
