/*
 * Connects ColorModel to one SQLite table for greenDAO's AbstractDao. bindValues writes the seven
 * nullable text or key fields only when set and always writes date, using 1-based parameters 1 to
 * 8. readKey and the readEntity pair read 0-based columns starting at a caller-given offset.
 * Properties ordinals, the CREATE TABLE list, bind indexes and cursor offsets must share one
 * column order. updateKeyAfterInsert records the new row id, so hasKey then steers save() toward
 * update.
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
 * DAO for table "COLOR_MODEL".
*/
public class ColorModelDao extends AbstractDao<ColorModel, Long> {

    public static final String TABLENAME = "COLOR_MODEL";

    /**
     * Properties of entity ColorModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal gives the column's position from offset in every cursor read here and is one
         * less than the bind index, e.g. UserIcon is ordinal 6 and parameter 7.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MyId = new Property(1, String.class, "myId", false, "MY_ID");
        public final static Property Uuid = new Property(2, String.class, "uuid", false, "UUID");
        public final static Property Path = new Property(3, String.class, "path", false, "PATH");
        public final static Property UserToken = new Property(4, String.class, "userToken", false, "USER_TOKEN");
        public final static Property UserId = new Property(5, String.class, "userId", false, "USER_ID");
        public final static Property UserIcon = new Property(6, String.class, "userIcon", false, "USER_ICON");
        public final static Property Date = new Property(7, long.class, "date", false, "DATE");
    }


    public ColorModelDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Constructor taking the greenDAO DaoSession in addition to the DaoConfig.
     */
    public ColorModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // true yields CREATE TABLE IF NOT EXISTS, a no-op when the table exists; false lets SQLite
        // fail in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"COLOR_MODEL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MY_ID\" TEXT," + // 1: myId
                "\"UUID\" TEXT," + // 2: uuid
                "\"PATH\" TEXT," + // 3: path
                "\"USER_TOKEN\" TEXT," + // 4: userToken
                "\"USER_ID\" TEXT," + // 5: userId
                "\"USER_ICON\" TEXT," + // 6: userIcon
                "\"DATE\" INTEGER NOT NULL );"); // 7: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists false makes a missing table an SQLite error; true makes the drop a no-op then.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLOR_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ColorModel entity) {
        // Reused statements keep earlier values, and null fields below are skipped, so clearing
        // first ensures a skipped field is stored as NULL.
        stmt.clearBindings();
 
        // Unbound id means NULL for _id and a generated key; a supplied id is used as is and must
        // not already exist for a plain insert to succeed.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String myId = entity.getMyId();
        if (myId != null) {
            stmt.bindString(2, myId);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(3, uuid);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(4, path);
        }
 
        String userToken = entity.getUserToken();
        if (userToken != null) {
            stmt.bindString(5, userToken);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(6, userId);
        }
 
        String userIcon = entity.getUserIcon();
        if (userIcon != null) {
            stmt.bindString(7, userIcon);
        }
        // date is a primitive in a NOT NULL column, so it is bound with no null check.
        stmt.bindLong(8, entity.getDate());
    }

    /**
     * Same eight bindings for a raw Android SQLiteStatement; keep it in step with the
     * DatabaseStatement version.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ColorModel entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String myId = entity.getMyId();
        if (myId != null) {
            stmt.bindString(2, myId);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(3, uuid);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(4, path);
        }
 
        String userToken = entity.getUserToken();
        if (userToken != null) {
            stmt.bindString(5, userToken);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(6, userId);
        }
 
        String userIcon = entity.getUserIcon();
        if (userIcon != null) {
            stmt.bindString(7, userIcon);
        }
        stmt.bindLong(8, entity.getDate());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only _id at offset, so greenDAO can obtain a row's key without constructing the
        // entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ColorModel readEntity(Cursor cursor, int offset) {
        // Each index is offset plus position: with offset 0, userIcon is column 6 and date column
        // 7; with offset 2, they are 8 and 9. Text columns go through isNull, the NOT NULL date
        // does not.
        ColorModel entity = new ColorModel(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // myId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uuid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // path
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userToken
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userIcon
            cursor.getLong(offset + 7) // date
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ColorModel entity, int offset) {
        // Refreshes an existing object field by field from the same columns the constructor-based
        // readEntity reads.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMyId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUuid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserToken(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserIcon(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDate(cursor.getLong(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ColorModel entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, so SQLite's returned row id is the new key; storing it keeps
        // later updates aimed at that row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ColorModel entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ColorModel entity) {
        // save() uses this to update entities that have an id and insert those without; the entity
        // must not be null here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
