/*
 * Maps DigitalAvatarFinishModel objects to rows of the DIGITAL_AVATAR_FINISH_MODEL SQLite table
 * through greenDAO's AbstractDao, which runs the actual insert, update, load and delete calls and
 * calls these hooks. One fixed column order ties everything together: the Properties ordinals
 * 0–21, the CREATE TABLE column list, the 1-based parameter indexes in both bindValues overloads
 * (ordinal + 1) and the cursor indexes in both readEntity overloads (offset + ordinal). Writes go
 * from entity to bindValues to statement. Reads go from cursor to readEntity to entity, and after
 * an insert the new row id comes back through updateKeyAfterInsert. Adding, removing or reordering
 * a column means changing all of these places and the entity constructor together.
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
 * DAO for table "DIGITAL_AVATAR_FINISH_MODEL".
*/
public class DigitalAvatarFinishModelDao extends AbstractDao<DigitalAvatarFinishModel, Long> {

    /**
     * Unquoted table name; createTable and dropTable spell the same name inside quotes, so a
     * rename must touch all three.
     */
    public static final String TABLENAME = "DIGITAL_AVATAR_FINISH_MODEL";

    /**
     * Properties of entity DigitalAvatarFinishModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag mark the primary key. It is a nullable Long so that null can
         * mean no row yet, and it maps to the _id column rather than an upper-cased field name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ImgUrl = new Property(1, String.class, "imgUrl", false, "IMG_URL");
        public final static Property ModelUrl = new Property(2, String.class, "modelUrl", false, "MODEL_URL");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property TaskId = new Property(4, String.class, "taskId", false, "TASK_ID");
        /**
         * Primitive-typed properties such as this int map to NOT NULL columns and are bound and
         * read without null checks.
         */
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
        public final static Property Style = new Property(6, int.class, "style", false, "STYLE");
        public final static Property StyleName = new Property(7, String.class, "styleName", false, "STYLE_NAME");
        public final static Property ResultToken = new Property(8, String.class, "resultToken", false, "RESULT_TOKEN");
        public final static Property Nagetive = new Property(9, String.class, "nagetive", false, "NAGETIVE");
        public final static Property ResultUrl = new Property(10, String.class, "resultUrl", false, "RESULT_URL");
        public final static Property Weight = new Property(11, double.class, "weight", false, "WEIGHT");
        public final static Property Steps = new Property(12, int.class, "steps", false, "STEPS");
        public final static Property Engine = new Property(13, int.class, "engine", false, "ENGINE");
        public final static Property Ratio = new Property(14, int.class, "ratio", false, "RATIO");
        public final static Property Seed = new Property(15, long.class, "seed", false, "SEED");
        public final static Property Type_name = new Property(16, String.class, "type_name", false, "TYPE_NAME");
        public final static Property Coins = new Property(17, int.class, "coins", false, "COINS");
        public final static Property Vip = new Property(18, int.class, "vip", false, "VIP");
        public final static Property Is_new = new Property(19, int.class, "is_new", false, "IS_NEW");
        public final static Property Doniose = new Property(20, double.class, "doniose", false, "DONIOSE");
        /**
         * Date has the last ordinal, 21, so it is bound at parameter 22 and read at offset + 21.
         */
        public final static Property Date = new Property(21, long.class, "date", false, "DATE");
    }


    /**
     * Passes the config straight to AbstractDao; this form has no session.
     */
    public DigitalAvatarFinishModelDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the constructor above, but also hands the DaoSession to the base class.
     */
    public DigitalAvatarFinishModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals named in the trailing comments.
        // Reference-typed fields become nullable columns and primitive fields NOT NULL ones.
        // AUTOINCREMENT on _id lets SQLite pick the key when none is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"DIGITAL_AVATAR_FINISH_MODEL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"IMG_URL\" TEXT," + // 1: imgUrl
                "\"MODEL_URL\" TEXT," + // 2: modelUrl
                "\"TITLE\" TEXT," + // 3: title
                "\"TASK_ID\" TEXT," + // 4: taskId
                "\"TYPE\" INTEGER NOT NULL ," + // 5: type
                "\"STYLE\" INTEGER NOT NULL ," + // 6: style
                "\"STYLE_NAME\" TEXT," + // 7: styleName
                "\"RESULT_TOKEN\" TEXT," + // 8: resultToken
                "\"NAGETIVE\" TEXT," + // 9: nagetive
                "\"RESULT_URL\" TEXT," + // 10: resultUrl
                "\"WEIGHT\" REAL NOT NULL ," + // 11: weight
                "\"STEPS\" INTEGER NOT NULL ," + // 12: steps
                "\"ENGINE\" INTEGER NOT NULL ," + // 13: engine
                "\"RATIO\" INTEGER NOT NULL ," + // 14: ratio
                "\"SEED\" INTEGER NOT NULL ," + // 15: seed
                "\"TYPE_NAME\" TEXT," + // 16: type_name
                "\"COINS\" INTEGER NOT NULL ," + // 17: coins
                "\"VIP\" INTEGER NOT NULL ," + // 18: vip
                "\"IS_NEW\" INTEGER NOT NULL ," + // 19: is_new
                "\"DONIOSE\" REAL NOT NULL ," + // 20: doniose
                "\"DATE\" INTEGER NOT NULL );"); // 21: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error; true makes it a
        // no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DIGITAL_AVATAR_FINISH_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DigitalAvatarFinishModel entity) {
        // Cleared first because a statement can be reused for several entities. Any null field
        // below is simply left unbound, so without this a previous entity's value would stay bound
        // in that slot instead of NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, which lets SQLite assign the next row id on insert; a
        // set id is written as the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Each nullable String is bound only when present, at parameter ordinal + 1; for example
        // imgUrl has ordinal 1 and goes to parameter 2.
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(2, imgUrl);
        }
 
        String modelUrl = entity.getModelUrl();
        if (modelUrl != null) {
            stmt.bindString(3, modelUrl);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(5, taskId);
        }
        // Primitive fields are always bound because their columns are NOT NULL.
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getStyle());
 
        String styleName = entity.getStyleName();
        if (styleName != null) {
            stmt.bindString(8, styleName);
        }
 
        String resultToken = entity.getResultToken();
        if (resultToken != null) {
            stmt.bindString(9, resultToken);
        }
 
        String nagetive = entity.getNagetive();
        if (nagetive != null) {
            stmt.bindString(10, nagetive);
        }
 
        String resultUrl = entity.getResultUrl();
        if (resultUrl != null) {
            stmt.bindString(11, resultUrl);
        }
        // weight goes through bindDouble to fill the REAL column; doniose at parameter 21 is
        // handled the same way.
        stmt.bindDouble(12, entity.getWeight());
        stmt.bindLong(13, entity.getSteps());
        stmt.bindLong(14, entity.getEngine());
        stmt.bindLong(15, entity.getRatio());
        // seed is already a long and is bound as-is; the int fields around it are widened to long
        // by bindLong.
        stmt.bindLong(16, entity.getSeed());
 
        String type_name = entity.getType_name();
        if (type_name != null) {
            stmt.bindString(17, type_name);
        }
        stmt.bindLong(18, entity.getCoins());
        stmt.bindLong(19, entity.getVip());
        stmt.bindLong(20, entity.getIs_new());
        stmt.bindDouble(21, entity.getDoniose());
        stmt.bindLong(22, entity.getDate());
    }

    /**
     * Overload taking Android's own SQLiteStatement instead of greenDAO's DatabaseStatement
     * wrapper. It binds the same values at the same positions and must be kept identical to the
     * overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DigitalAvatarFinishModel entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(2, imgUrl);
        }
 
        String modelUrl = entity.getModelUrl();
        if (modelUrl != null) {
            stmt.bindString(3, modelUrl);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(5, taskId);
        }
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getStyle());
 
        String styleName = entity.getStyleName();
        if (styleName != null) {
            stmt.bindString(8, styleName);
        }
 
        String resultToken = entity.getResultToken();
        if (resultToken != null) {
            stmt.bindString(9, resultToken);
        }
 
        String nagetive = entity.getNagetive();
        if (nagetive != null) {
            stmt.bindString(10, nagetive);
        }
 
        String resultUrl = entity.getResultUrl();
        if (resultUrl != null) {
            stmt.bindString(11, resultUrl);
        }
        stmt.bindDouble(12, entity.getWeight());
        stmt.bindLong(13, entity.getSteps());
        stmt.bindLong(14, entity.getEngine());
        stmt.bindLong(15, entity.getRatio());
        stmt.bindLong(16, entity.getSeed());
 
        String type_name = entity.getType_name();
        if (type_name != null) {
            stmt.bindString(17, type_name);
        }
        stmt.bindLong(18, entity.getCoins());
        stmt.bindLong(19, entity.getVip());
        stmt.bindLong(20, entity.getIs_new());
        stmt.bindDouble(21, entity.getDoniose());
        stmt.bindLong(22, entity.getDate());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0; a NULL there gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DigitalAvatarFinishModel readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the all-fields constructor, whose parameter order must equal
        // the column order. offset is where this table's columns begin in the cursor row; with
        // offset 3, for example, weight comes from index 3 + 11 = 14. Nullable columns are checked
        // with isNull so that a stored NULL becomes null, while primitive columns are read
        // directly.
        DigitalAvatarFinishModel entity = new DigitalAvatarFinishModel(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // imgUrl
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // modelUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // taskId
            cursor.getInt(offset + 5), // type
            cursor.getInt(offset + 6), // style
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // styleName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // resultToken
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // nagetive
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // resultUrl
            cursor.getDouble(offset + 11), // weight
            cursor.getInt(offset + 12), // steps
            cursor.getInt(offset + 13), // engine
            cursor.getInt(offset + 14), // ratio
            cursor.getLong(offset + 15), // seed
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // type_name
            cursor.getInt(offset + 17), // coins
            cursor.getInt(offset + 18), // vip
            cursor.getInt(offset + 19), // is_new
            cursor.getDouble(offset + 20), // doniose
            cursor.getLong(offset + 21) // date
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DigitalAvatarFinishModel entity, int offset) {
        // Fills an existing entity in place using the same index mapping as the constructor-based
        // overload, overwriting every field including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setImgUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setModelUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTaskId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
        entity.setStyle(cursor.getInt(offset + 6));
        entity.setStyleName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setResultToken(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setNagetive(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setResultUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setWeight(cursor.getDouble(offset + 11));
        entity.setSteps(cursor.getInt(offset + 12));
        entity.setEngine(cursor.getInt(offset + 13));
        entity.setRatio(cursor.getInt(offset + 14));
        entity.setSeed(cursor.getLong(offset + 15));
        entity.setType_name(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCoins(cursor.getInt(offset + 17));
        entity.setVip(cursor.getInt(offset + 18));
        entity.setIs_new(cursor.getInt(offset + 19));
        entity.setDoniose(cursor.getDouble(offset + 20));
        entity.setDate(cursor.getLong(offset + 21));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DigitalAvatarFinishModel entity, long rowId) {
        // Receives the row id SQLite returned for the insert; storing it in the entity makes later
        // update or delete calls on the same object target that row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DigitalAvatarFinishModel entity) {
        // A null entity yields null here instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DigitalAvatarFinishModel entity) {
        // Unlike getKey this dereferences the entity, so the entity must not be null. It returns
        // true once the entity carries an id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reports entities as mutable; the setter-based readEntity and updateKeyAfterInsert rely
        // on that, since both change an existing object.
        return true;
    }
    
}
