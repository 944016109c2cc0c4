/*
 * Maps MyMusic objects to the MY_MUSIC SQLite table for greenDAO's AbstractDao. createTable and
 * dropTable manage the schema, the bindValues overloads copy fields into insert or update
 * statements, and readKey and readEntity turn cursor rows back into objects. Every path uses the
 * same column order: id, songName, songCover, duration, date. So cursor column offset+n matches
 * Property ordinal n and statement parameter n+1. After an insert, updateKeyAfterInsert writes the
 * new row id back into the entity.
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
 * DAO for table "MY_MUSIC".
*/
public class MyMusicDao extends AbstractDao<MyMusic, Long> {

    public static final String TABLENAME = "MY_MUSIC";

    /**
     * Properties of entity MyMusic.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first constructor argument is the column ordinal used by the cursor readers; the
         * true flag marks this column as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SongName = new Property(1, String.class, "songName", false, "SONG_NAME");
        public final static Property SongCover = new Property(2, String.class, "songCover", false, "SONG_COVER");
        public final static Property Duration = new Property(3, long.class, "duration", false, "DURATION");
        public final static Property Date = new Property(4, long.class, "date", false, "DATE");
    }


    public MyMusicDao(DaoConfig config) {
        super(config);
    }
    
    public MyMusicDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, running this on a database that already holds the table raises
        // an SQL error instead of doing nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MY_MUSIC\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SONG_NAME\" TEXT," + // 1: songName
                "\"SONG_COVER\" TEXT," + // 2: songCover
                "\"DURATION\" INTEGER NOT NULL ," + // 3: duration
                "\"DATE\" INTEGER NOT NULL );"); // 4: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MY_MUSIC\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MyMusic entity) {
        // Resets every parameter first. Null fields are simply skipped and rely on unbound
        // parameters reading as NULL, so without this a reused statement would keep a string bound
        // for the previous entity whenever this entity's value is null.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String songName = entity.getSongName();
        if (songName != null) {
            stmt.bindString(2, songName);
        }
 
        String songCover = entity.getSongCover();
        if (songCover != null) {
            stmt.bindString(3, songCover);
        }
        // The primitive fields are always bound, so the NOT NULL columns never receive NULL.
        stmt.bindLong(4, entity.getDuration());
        stmt.bindLong(5, entity.getDate());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MyMusic entity) {
        // Mirrors the DatabaseStatement overload for Android's statement type; both must keep the
        // same parameter indexes.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String songName = entity.getSongName();
        if (songName != null) {
            stmt.bindString(2, songName);
        }
 
        String songCover = entity.getSongCover();
        if (songCover != null) {
            stmt.bindString(3, songCover);
        }
        stmt.bindLong(4, entity.getDuration());
        stmt.bindLong(5, entity.getDate());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the row start later in a wider cursor: with offset 5 the key is read from
        // column 5 and date from column 9.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MyMusic readEntity(Cursor cursor, int offset) {
        MyMusic entity = new MyMusic(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // songName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // songCover
            cursor.getLong(offset + 3), // duration
            cursor.getLong(offset + 4) // date
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MyMusic entity, int offset) {
        // Fills an existing object instead of creating one, with the same null handling as the
        // constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSongName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSongCover(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDuration(cursor.getLong(offset + 3));
        entity.setDate(cursor.getLong(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MyMusic entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MyMusic entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MyMusic entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
