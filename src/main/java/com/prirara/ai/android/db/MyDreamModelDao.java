/*
 * Maps MyDreamModel objects to rows of the MY_DREAM_MODEL SQLite table through greenDAO's
 * AbstractDao, keyed by a Long id. The Properties constants, the CREATE TABLE column list, both
 * bindValues overloads and both readEntity methods share one column order: id at ordinal 0 through
 * date at 17, with each statement index equal to ordinal plus one. Saving flows from the entity's
 * getters through bindValues into a statement. Loading flows from a cursor through readEntity into
 * the entity, and after an insert the new row id comes back through updateKeyAfterInsert. Adding
 * or reordering a column means changing every one of these places together.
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
 * DAO for table "MY_DREAM_MODEL".
*/
public class MyDreamModelDao extends AbstractDao<MyDreamModel, Long> {

    /**
     * Must match the quoted table name that createTable and dropTable repeat as a literal, or the
     * DDL and the DAO would refer to different tables.
     */
    public static final String TABLENAME = "MY_DREAM_MODEL";

    /**
     * Properties of entity MyDreamModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property holds an ordinal, a Java type, a field name, a primary-key flag and a
         * column name. The ordinal is the offset readEntity adds to its cursor position, so Id at
         * 0 means the key is always read from column offset+0. Only Id carries the primary-key
         * flag, and its column is _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MyId = new Property(1, String.class, "myId", false, "MY_ID");
        public final static Property Prompt = new Property(2, String.class, "prompt", false, "PROMPT");
        public final static Property PromptOrigin = new Property(3, String.class, "promptOrigin", false, "PROMPT_ORIGIN");
        public final static Property Url = new Property(4, String.class, "url", false, "URL");
        public final static Property Url2 = new Property(5, String.class, "url2", false, "URL2");
        public final static Property Uuid = new Property(6, String.class, "uuid", false, "UUID");
        public final static Property Path = new Property(7, String.class, "path", false, "PATH");
        public final static Property Engine = new Property(8, String.class, "engine", false, "ENGINE");
        public final static Property Style = new Property(9, String.class, "style", false, "STYLE");
        public final static Property Negative = new Property(10, String.class, "negative", false, "NEGATIVE");
        public final static Property Seed = new Property(11, String.class, "seed", false, "SEED");
        public final static Property Denoise = new Property(12, String.class, "denoise", false, "DENOISE");
        public final static Property EngineName = new Property(13, String.class, "engineName", false, "ENGINE_NAME");
        public final static Property Vip = new Property(14, String.class, "vip", false, "VIP");
        public final static Property Coins = new Property(15, String.class, "coins", false, "COINS");
        public final static Property IsHadHires = new Property(16, String.class, "isHadHires", false, "IS_HAD_HIRES");
        /**
         * Date is the only primitive property, which is why its column alone is declared NOT NULL
         * and why it is bound and read without any null check.
         */
        public final static Property Date = new Property(17, long.class, "date", false, "DATE");
    }


    /**
     * Builds the DAO from its table configuration only, with no session passed to the base class.
     */
    public MyDreamModelDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as above, but also hands the owning session to the base class.
     */
    public MyDreamModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "MY_DREAM_MODEL"
        // (...), which leaves an existing table and its rows untouched. With false, an existing
        // table makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, an insert that leaves it NULL gets a
        // new row id from SQLite that is not reused after deletes. Every other column except DATE
        // accepts NULL, and bindValues relies on this when it skips null fields. SEED and COINS
        // are TEXT, so SQL comparisons and ORDER BY on them are lexical: "9" sorts after "10".
        db.execSQL("CREATE TABLE " + constraint + "\"MY_DREAM_MODEL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MY_ID\" TEXT," + // 1: myId
                "\"PROMPT\" TEXT," + // 2: prompt
                "\"PROMPT_ORIGIN\" TEXT," + // 3: promptOrigin
                "\"URL\" TEXT," + // 4: url
                "\"URL2\" TEXT," + // 5: url2
                "\"UUID\" TEXT," + // 6: uuid
                "\"PATH\" TEXT," + // 7: path
                "\"ENGINE\" TEXT," + // 8: engine
                "\"STYLE\" TEXT," + // 9: style
                "\"NEGATIVE\" TEXT," + // 10: negative
                "\"SEED\" TEXT," + // 11: seed
                "\"DENOISE\" TEXT," + // 12: denoise
                "\"ENGINE_NAME\" TEXT," + // 13: engineName
                "\"VIP\" TEXT," + // 14: vip
                "\"COINS\" TEXT," + // 15: coins
                "\"IS_HAD_HIRES\" TEXT," + // 16: isHadHires
                "\"DATE\" INTEGER NOT NULL );"); // 17: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true yields DROP TABLE IF EXISTS, which does nothing when the table is missing;
        // with false, a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MY_DREAM_MODEL\"";
        db.execSQL(sql);
    }

    /**
     * Copies entity fields into a prepared statement so that index n holds the property with
     * ordinal n-1. For example, promptOrigin (ordinal 3) goes to index 4 and date (ordinal 17) to
     * index 18. The SQLiteStatement overload below repeats the same sequence and must stay
     * identical.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MyDreamModel entity) {
        // A statement can be bound for several entities in turn, so clearing first makes every
        // skipped null field bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving a null id unbound lets the AUTOINCREMENT column choose the key on insert; a set
        // id is written as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String myId = entity.getMyId();
        if (myId != null) {
            stmt.bindString(2, myId);
        }
 
        String prompt = entity.getPrompt();
        if (prompt != null) {
            stmt.bindString(3, prompt);
        }
 
        String promptOrigin = entity.getPromptOrigin();
        if (promptOrigin != null) {
            stmt.bindString(4, promptOrigin);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }
 
        String url2 = entity.getUrl2();
        if (url2 != null) {
            stmt.bindString(6, url2);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(7, uuid);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(8, path);
        }
 
        String engine = entity.getEngine();
        if (engine != null) {
            stmt.bindString(9, engine);
        }
 
        String style = entity.getStyle();
        if (style != null) {
            stmt.bindString(10, style);
        }
 
        String negative = entity.getNegative();
        if (negative != null) {
            stmt.bindString(11, negative);
        }
 
        String seed = entity.getSeed();
        if (seed != null) {
            stmt.bindString(12, seed);
        }
 
        String denoise = entity.getDenoise();
        if (denoise != null) {
            stmt.bindString(13, denoise);
        }
 
        String engineName = entity.getEngineName();
        if (engineName != null) {
            stmt.bindString(14, engineName);
        }
 
        String vip = entity.getVip();
        if (vip != null) {
            stmt.bindString(15, vip);
        }
 
        String coins = entity.getCoins();
        if (coins != null) {
            stmt.bindString(16, coins);
        }
 
        String isHadHires = entity.getIsHadHires();
        if (isHadHires != null) {
            stmt.bindString(17, isHadHires);
        }
        // getDate returns a primitive, so date is bound every time; an entity that was never given
        // a date is stored with 0.
        stmt.bindLong(18, entity.getDate());
    }

    /**
     * Binds the same values to the same indexes as the DatabaseStatement overload, but on
     * Android's raw SQLiteStatement. If the two drift apart, rows would be saved differently
     * depending on which statement type is used.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MyDreamModel entity) {
        // Same reason as above: this clears values left over from an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String myId = entity.getMyId();
        if (myId != null) {
            stmt.bindString(2, myId);
        }
 
        String prompt = entity.getPrompt();
        if (prompt != null) {
            stmt.bindString(3, prompt);
        }
 
        String promptOrigin = entity.getPromptOrigin();
        if (promptOrigin != null) {
            stmt.bindString(4, promptOrigin);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }
 
        String url2 = entity.getUrl2();
        if (url2 != null) {
            stmt.bindString(6, url2);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(7, uuid);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(8, path);
        }
 
        String engine = entity.getEngine();
        if (engine != null) {
            stmt.bindString(9, engine);
        }
 
        String style = entity.getStyle();
        if (style != null) {
            stmt.bindString(10, style);
        }
 
        String negative = entity.getNegative();
        if (negative != null) {
            stmt.bindString(11, negative);
        }
 
        String seed = entity.getSeed();
        if (seed != null) {
            stmt.bindString(12, seed);
        }
 
        String denoise = entity.getDenoise();
        if (denoise != null) {
            stmt.bindString(13, denoise);
        }
 
        String engineName = entity.getEngineName();
        if (engineName != null) {
            stmt.bindString(14, engineName);
        }
 
        String vip = entity.getVip();
        if (vip != null) {
            stmt.bindString(15, vip);
        }
 
        String coins = entity.getCoins();
        if (coins != null) {
            stmt.bindString(16, coins);
        }
 
        String isHadHires = entity.getIsHadHires();
        if (isHadHires != null) {
            stmt.bindString(17, isHadHires);
        }
        // Index 18 is date's slot. Since clearBindings reset everything, leaving this bind out
        // would insert NULL and violate the column's NOT NULL constraint.
        stmt.bindLong(18, entity.getDate());
    }

    /**
     * Reads only the key column. A NULL _id returns null instead of calling getLong on a NULL
     * cell.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from one cursor row by passing 18 values positionally to the all-fields
     * constructor, so argument order must match the constructor's parameter order. Column indexes
     * are offset plus ordinal: with offset 0, date comes from column 17; with offset 5 (five other
     * columns placed first in a query), it comes from column 22.
     */
    @Override
    public MyDreamModel readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull first, so a NULL cell becomes Java null
        // rather than a converted value. Date is read directly because its column is NOT NULL.
        MyDreamModel entity = new MyDreamModel(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // myId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // prompt
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // promptOrigin
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // url
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // url2
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // uuid
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // path
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // engine
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // style
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // negative
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // seed
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // denoise
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // engineName
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // vip
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // coins
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // isHadHires
            cursor.getLong(offset + 17) // date
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing object, id included, using the same offsets as the
     * constructor path. Every setter runs, so a NULL column clears a field that was previously
     * set.
     */
    @Override
    public void readEntity(Cursor cursor, MyDreamModel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMyId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPrompt(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPromptOrigin(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUrl2(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUuid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEngine(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStyle(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setNegative(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSeed(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDenoise(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setEngineName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setVip(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setCoins(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setIsHadHires(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setDate(cursor.getLong(offset + 17));
     }
    
    /**
     * Receives the row id SQLite assigned on insert and stores it in the entity, so a later update
     * or delete of the same object targets that row. It also returns the id as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(MyDreamModel entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null both for a null argument and for an entity that has not been inserted yet,
     * since its id is still unset.
     */
    @Override
    public Long getKey(MyDreamModel entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences the entity, so the argument must be non-null. It returns
     * true once the object carries an id, whether that id came from an insert or from a read.
     */
    @Override
    public boolean hasKey(MyDreamModel entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true tells the base class the entity is mutable, which lets it write generated
     * keys back through updateKeyAfterInsert.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
