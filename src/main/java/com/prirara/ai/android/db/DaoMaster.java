/*
 * Ties the app's greenDAO tables together. The static methods create or drop every listed table in
 * one pass. The constructor registers each DAO class so a DaoConfig exists for it, and newSession
 * hands those configs to a DaoSession from which callers get their DAOs. The OpenHelper subclasses
 * connect this to the database file: they create all tables on first open, and the development
 * helper rebuilds them on a version change. A new entity must be added to createAllTables,
 * dropAllTables and the constructor alike.
 */
package com.prirara.ai.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;


/**
 * Master of DAO (schema version 23): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising it makes an installed database run the open helper's onUpgrade (for this app
     * GreenDaoUpgradeHelper, which copies the rows into the new tables).
     */
    public static final int SCHEMA_VERSION = 23;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each call issues its own CREATE TABLE statement. An exception from one leaves the later
        // tables in this list uncreated.
        AvatarModelDao.createTable(db, ifNotExists);
        BatchItemDealingModelDao.createTable(db, ifNotExists);
        BatchItemFinishModelDao.createTable(db, ifNotExists);
        BatchTaskDealingModelDao.createTable(db, ifNotExists);
        BatchTaskFinishModelDao.createTable(db, ifNotExists);
        ColorModelDao.createTable(db, ifNotExists);
        ControlModelDao.createTable(db, ifNotExists);
        DigitalAvatarDealingModelDao.createTable(db, ifNotExists);
        DigitalAvatarFinishModelDao.createTable(db, ifNotExists);
        ImageDanceModelDao.createTable(db, ifNotExists);
        ImageSingDealingModelDao.createTable(db, ifNotExists);
        ImageSingModelDao.createTable(db, ifNotExists);
        ImageSingTaskFinishModelDao.createTable(db, ifNotExists);
        Img2AnimeModelDao.createTable(db, ifNotExists);
        MineImageDealingModelDao.createTable(db, ifNotExists);
        MyDreamModelDao.createTable(db, ifNotExists);
        MyGalleryDao.createTable(db, ifNotExists);
        MyMusicDao.createTable(db, ifNotExists);
        MySRModelDao.createTable(db, ifNotExists);
        PortraitDealingModelDao.createTable(db, ifNotExists);
        PortraitFinishModelDao.createTable(db, ifNotExists);
        PostedDataModelDao.createTable(db, ifNotExists);
        Video2AnimeModelDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // Passing ifExists true, as DevOpenHelper does, lets this run on a database where some
        // tables were never created.
        AvatarModelDao.dropTable(db, ifExists);
        BatchItemDealingModelDao.dropTable(db, ifExists);
        BatchItemFinishModelDao.dropTable(db, ifExists);
        BatchTaskDealingModelDao.dropTable(db, ifExists);
        BatchTaskFinishModelDao.dropTable(db, ifExists);
        ColorModelDao.dropTable(db, ifExists);
        ControlModelDao.dropTable(db, ifExists);
        DigitalAvatarDealingModelDao.dropTable(db, ifExists);
        DigitalAvatarFinishModelDao.dropTable(db, ifExists);
        ImageDanceModelDao.dropTable(db, ifExists);
        ImageSingDealingModelDao.dropTable(db, ifExists);
        ImageSingModelDao.dropTable(db, ifExists);
        ImageSingTaskFinishModelDao.dropTable(db, ifExists);
        Img2AnimeModelDao.dropTable(db, ifExists);
        MineImageDealingModelDao.dropTable(db, ifExists);
        MyDreamModelDao.dropTable(db, ifExists);
        MyGalleryDao.dropTable(db, ifExists);
        MyMusicDao.dropTable(db, ifExists);
        MySRModelDao.dropTable(db, ifExists);
        PortraitDealingModelDao.dropTable(db, ifExists);
        PortraitFinishModelDao.dropTable(db, ifExists);
        PostedDataModelDao.dropTable(db, ifExists);
        Video2AnimeModelDao.dropTable(db, ifExists);
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // Opens or creates the named database file with DevOpenHelper, so any version change wipes
        // its data. It then wraps the database and returns a session with the Session identity
        // scope.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    /**
     * Wraps the platform database in greenDAO's StandardDatabase and delegates to the Database
     * constructor.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Passes SCHEMA_VERSION to AbstractDaoMaster before registering anything, so the master
        // carries the same version the helpers use.
        super(db, SCHEMA_VERSION);
        // Each registration builds a DaoConfig for the DAO class and stores it in daoConfigMap. A
        // DAO left out here has no config in the map that newSession passes on.
        registerDaoClass(AvatarModelDao.class);
        registerDaoClass(BatchItemDealingModelDao.class);
        registerDaoClass(BatchItemFinishModelDao.class);
        registerDaoClass(BatchTaskDealingModelDao.class);
        registerDaoClass(BatchTaskFinishModelDao.class);
        registerDaoClass(ColorModelDao.class);
        registerDaoClass(ControlModelDao.class);
        registerDaoClass(DigitalAvatarDealingModelDao.class);
        registerDaoClass(DigitalAvatarFinishModelDao.class);
        registerDaoClass(ImageDanceModelDao.class);
        registerDaoClass(ImageSingDealingModelDao.class);
        registerDaoClass(ImageSingModelDao.class);
        registerDaoClass(ImageSingTaskFinishModelDao.class);
        registerDaoClass(Img2AnimeModelDao.class);
        registerDaoClass(MineImageDealingModelDao.class);
        registerDaoClass(MyDreamModelDao.class);
        registerDaoClass(MyGalleryDao.class);
        registerDaoClass(MyMusicDao.class);
        registerDaoClass(MySRModelDao.class);
        registerDaoClass(PortraitDealingModelDao.class);
        registerDaoClass(PortraitFinishModelDao.class);
        registerDaoClass(PostedDataModelDao.class);
        registerDaoClass(Video2AnimeModelDao.class);
    }

    /**
     * Session scope caches loaded entities by key inside the returned session, so loading the same
     * row twice there yields the same object.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    /**
     * Lets the caller pick the identity scope, e.g. IdentityScopeType.None to skip that cache.
     * Each call builds a new session over the shared configs.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        /**
         * Passes SCHEMA_VERSION as the version the opener compares with the one stored in the
         * database file to choose between onCreate and onUpgrade.
         */
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because onCreate runs for a newly created database file, so IF NOT
            // EXISTS is not needed.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Every row in every table is lost. The tables are dropped with IF EXISTS and rebuilt
            // empty through onCreate, whatever oldVersion and newVersion are.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
