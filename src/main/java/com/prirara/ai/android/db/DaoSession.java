package com.prirara.ai.android.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds the DAO configs and DAO instances of all entities and registers them with the session.
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * There is one config per entity DAO, and each is this session's own copy taken from the
     * constructor's map. Besides the table metadata, a config holds the identity scope that caches
     * the entities loaded in this session. That is why clear() works on these fields and not on
     * the DAOs.
     */
    private final DaoConfig avatarModelDaoConfig;
    private final DaoConfig batchItemDealingModelDaoConfig;
    private final DaoConfig batchItemFinishModelDaoConfig;
    private final DaoConfig batchTaskDealingModelDaoConfig;
    private final DaoConfig batchTaskFinishModelDaoConfig;
    private final DaoConfig colorModelDaoConfig;
    private final DaoConfig controlModelDaoConfig;
    private final DaoConfig digitalAvatarDealingModelDaoConfig;
    private final DaoConfig digitalAvatarFinishModelDaoConfig;
    private final DaoConfig imageDanceModelDaoConfig;
    private final DaoConfig imageSingDealingModelDaoConfig;
    private final DaoConfig imageSingModelDaoConfig;
    private final DaoConfig imageSingTaskFinishModelDaoConfig;
    private final DaoConfig img2AnimeModelDaoConfig;
    private final DaoConfig mineImageDealingModelDaoConfig;
    private final DaoConfig myDreamModelDaoConfig;
    private final DaoConfig myGalleryDaoConfig;
    private final DaoConfig myMusicDaoConfig;
    private final DaoConfig mySRModelDaoConfig;
    private final DaoConfig portraitDealingModelDaoConfig;
    private final DaoConfig portraitFinishModelDaoConfig;
    private final DaoConfig postedDataModelDaoConfig;
    private final DaoConfig video2AnimeModelDaoConfig;

    /**
     * The DAOs are built once in the constructor and never replaced. Every getter below therefore
     * returns the same instance for the life of the session. All of the DAOs work against the
     * single Database passed to super.
     */
    private final AvatarModelDao avatarModelDao;
    private final BatchItemDealingModelDao batchItemDealingModelDao;
    private final BatchItemFinishModelDao batchItemFinishModelDao;
    private final BatchTaskDealingModelDao batchTaskDealingModelDao;
    private final BatchTaskFinishModelDao batchTaskFinishModelDao;
    private final ColorModelDao colorModelDao;
    private final ControlModelDao controlModelDao;
    private final DigitalAvatarDealingModelDao digitalAvatarDealingModelDao;
    private final DigitalAvatarFinishModelDao digitalAvatarFinishModelDao;
    private final ImageDanceModelDao imageDanceModelDao;
    private final ImageSingDealingModelDao imageSingDealingModelDao;
    private final ImageSingModelDao imageSingModelDao;
    private final ImageSingTaskFinishModelDao imageSingTaskFinishModelDao;
    private final Img2AnimeModelDao img2AnimeModelDao;
    private final MineImageDealingModelDao mineImageDealingModelDao;
    private final MyDreamModelDao myDreamModelDao;
    private final MyGalleryDao myGalleryDao;
    private final MyMusicDao myMusicDao;
    private final MySRModelDao mySRModelDao;
    private final PortraitDealingModelDao portraitDealingModelDao;
    private final PortraitFinishModelDao portraitFinishModelDao;
    private final PostedDataModelDao postedDataModelDao;
    private final Video2AnimeModelDao video2AnimeModelDao;

    /**
     * The map must hold an entry for every DAO class read below. A missing key makes get return
     * null, the following clone call throws NullPointerException, and no session is created. The
     * type argument sets caching for all 23 entities at once. With IdentityScopeType.None no scope
     * is created. With Session, each entity gets its own cache, so loading the same key twice
     * through this session yields the same object.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The config is cloned before initIdentityScope, so scoping changes only this session's
        // copy. The map's entry stays as it was for any other session built from the same map. The
        // same clone-then-scope pair repeats for each entity below, and all pairs run before any
        // DAO exists.
        avatarModelDaoConfig = daoConfigMap.get(AvatarModelDao.class).clone();
        avatarModelDaoConfig.initIdentityScope(type);

        batchItemDealingModelDaoConfig = daoConfigMap.get(BatchItemDealingModelDao.class).clone();
        batchItemDealingModelDaoConfig.initIdentityScope(type);

        batchItemFinishModelDaoConfig = daoConfigMap.get(BatchItemFinishModelDao.class).clone();
        batchItemFinishModelDaoConfig.initIdentityScope(type);

        batchTaskDealingModelDaoConfig = daoConfigMap.get(BatchTaskDealingModelDao.class).clone();
        batchTaskDealingModelDaoConfig.initIdentityScope(type);

        batchTaskFinishModelDaoConfig = daoConfigMap.get(BatchTaskFinishModelDao.class).clone();
        batchTaskFinishModelDaoConfig.initIdentityScope(type);

        colorModelDaoConfig = daoConfigMap.get(ColorModelDao.class).clone();
        colorModelDaoConfig.initIdentityScope(type);

        controlModelDaoConfig = daoConfigMap.get(ControlModelDao.class).clone();
        controlModelDaoConfig.initIdentityScope(type);

        digitalAvatarDealingModelDaoConfig = daoConfigMap.get(DigitalAvatarDealingModelDao.class).clone();
        digitalAvatarDealingModelDaoConfig.initIdentityScope(type);

        digitalAvatarFinishModelDaoConfig = daoConfigMap.get(DigitalAvatarFinishModelDao.class).clone();
        digitalAvatarFinishModelDaoConfig.initIdentityScope(type);

        imageDanceModelDaoConfig = daoConfigMap.get(ImageDanceModelDao.class).clone();
        imageDanceModelDaoConfig.initIdentityScope(type);

        imageSingDealingModelDaoConfig = daoConfigMap.get(ImageSingDealingModelDao.class).clone();
        imageSingDealingModelDaoConfig.initIdentityScope(type);

        imageSingModelDaoConfig = daoConfigMap.get(ImageSingModelDao.class).clone();
        imageSingModelDaoConfig.initIdentityScope(type);

        imageSingTaskFinishModelDaoConfig = daoConfigMap.get(ImageSingTaskFinishModelDao.class).clone();
        imageSingTaskFinishModelDaoConfig.initIdentityScope(type);

        img2AnimeModelDaoConfig = daoConfigMap.get(Img2AnimeModelDao.class).clone();
        img2AnimeModelDaoConfig.initIdentityScope(type);

        mineImageDealingModelDaoConfig = daoConfigMap.get(MineImageDealingModelDao.class).clone();
        mineImageDealingModelDaoConfig.initIdentityScope(type);

        myDreamModelDaoConfig = daoConfigMap.get(MyDreamModelDao.class).clone();
        myDreamModelDaoConfig.initIdentityScope(type);

        // Every entity goes through the same two steps and none is skipped. Adding an entity
        // therefore needs a field, this pair, a constructor call, a registerDao call and a
        // clearIdentityScope call. Leaving out the clearIdentityScope call would make clear()
        // silently skip that entity's cache.
        myGalleryDaoConfig = daoConfigMap.get(MyGalleryDao.class).clone();
        myGalleryDaoConfig.initIdentityScope(type);

        myMusicDaoConfig = daoConfigMap.get(MyMusicDao.class).clone();
        myMusicDaoConfig.initIdentityScope(type);

        mySRModelDaoConfig = daoConfigMap.get(MySRModelDao.class).clone();
        mySRModelDaoConfig.initIdentityScope(type);

        portraitDealingModelDaoConfig = daoConfigMap.get(PortraitDealingModelDao.class).clone();
        portraitDealingModelDaoConfig.initIdentityScope(type);

        portraitFinishModelDaoConfig = daoConfigMap.get(PortraitFinishModelDao.class).clone();
        portraitFinishModelDaoConfig.initIdentityScope(type);

        postedDataModelDaoConfig = daoConfigMap.get(PostedDataModelDao.class).clone();
        postedDataModelDaoConfig.initIdentityScope(type);

        video2AnimeModelDaoConfig = daoConfigMap.get(Video2AnimeModelDao.class).clone();
        video2AnimeModelDaoConfig.initIdentityScope(type);

        // The DAOs are built only after all configs are scoped, because a DAO takes its identity
        // scope from its config when it is constructed. Moving a constructor above its config's
        // initIdentityScope call would leave that DAO without the cache. Passing this gives each
        // DAO a link back to the session that owns it.
        avatarModelDao = new AvatarModelDao(avatarModelDaoConfig, this);
        batchItemDealingModelDao = new BatchItemDealingModelDao(batchItemDealingModelDaoConfig, this);
        batchItemFinishModelDao = new BatchItemFinishModelDao(batchItemFinishModelDaoConfig, this);
        batchTaskDealingModelDao = new BatchTaskDealingModelDao(batchTaskDealingModelDaoConfig, this);
        batchTaskFinishModelDao = new BatchTaskFinishModelDao(batchTaskFinishModelDaoConfig, this);
        colorModelDao = new ColorModelDao(colorModelDaoConfig, this);
        controlModelDao = new ControlModelDao(controlModelDaoConfig, this);
        digitalAvatarDealingModelDao = new DigitalAvatarDealingModelDao(digitalAvatarDealingModelDaoConfig, this);
        digitalAvatarFinishModelDao = new DigitalAvatarFinishModelDao(digitalAvatarFinishModelDaoConfig, this);
        imageDanceModelDao = new ImageDanceModelDao(imageDanceModelDaoConfig, this);
        imageSingDealingModelDao = new ImageSingDealingModelDao(imageSingDealingModelDaoConfig, this);
        imageSingModelDao = new ImageSingModelDao(imageSingModelDaoConfig, this);
        imageSingTaskFinishModelDao = new ImageSingTaskFinishModelDao(imageSingTaskFinishModelDaoConfig, this);
        img2AnimeModelDao = new Img2AnimeModelDao(img2AnimeModelDaoConfig, this);
        mineImageDealingModelDao = new MineImageDealingModelDao(mineImageDealingModelDaoConfig, this);
        myDreamModelDao = new MyDreamModelDao(myDreamModelDaoConfig, this);
        myGalleryDao = new MyGalleryDao(myGalleryDaoConfig, this);
        myMusicDao = new MyMusicDao(myMusicDaoConfig, this);
        mySRModelDao = new MySRModelDao(mySRModelDaoConfig, this);
        portraitDealingModelDao = new PortraitDealingModelDao(portraitDealingModelDaoConfig, this);
        portraitFinishModelDao = new PortraitFinishModelDao(portraitFinishModelDaoConfig, this);
        postedDataModelDao = new PostedDataModelDao(postedDataModelDaoConfig, this);
        video2AnimeModelDao = new Video2AnimeModelDao(video2AnimeModelDaoConfig, this);

        // registerDao maps each entity class to its DAO. The session's generic methods, such as
        // insert, update, delete and load, use this map to pick a DAO by the entity's class. An
        // entity class left out here would fail in those generic methods with a DaoException,
        // while its typed DAO from the getter would still work. Registering a class twice keeps
        // only the later DAO.
        registerDao(AvatarModel.class, avatarModelDao);
        registerDao(BatchItemDealingModel.class, batchItemDealingModelDao);
        registerDao(BatchItemFinishModel.class, batchItemFinishModelDao);
        registerDao(BatchTaskDealingModel.class, batchTaskDealingModelDao);
        registerDao(BatchTaskFinishModel.class, batchTaskFinishModelDao);
        registerDao(ColorModel.class, colorModelDao);
        registerDao(ControlModel.class, controlModelDao);
        registerDao(DigitalAvatarDealingModel.class, digitalAvatarDealingModelDao);
        registerDao(DigitalAvatarFinishModel.class, digitalAvatarFinishModelDao);
        registerDao(ImageDanceModel.class, imageDanceModelDao);
        registerDao(ImageSingDealingModel.class, imageSingDealingModelDao);
        registerDao(ImageSingModel.class, imageSingModelDao);
        registerDao(ImageSingTaskFinishModel.class, imageSingTaskFinishModelDao);
        registerDao(Img2AnimeModel.class, img2AnimeModelDao);
        registerDao(MineImageDealingModel.class, mineImageDealingModelDao);
        registerDao(MyDreamModel.class, myDreamModelDao);
        registerDao(MyGallery.class, myGalleryDao);
        registerDao(MyMusic.class, myMusicDao);
        registerDao(MySRModel.class, mySRModelDao);
        registerDao(PortraitDealingModel.class, portraitDealingModelDao);
        registerDao(PortraitFinishModel.class, portraitFinishModelDao);
        registerDao(PostedDataModel.class, postedDataModelDao);
        registerDao(Video2AnimeModel.class, video2AnimeModelDao);
    }
    
    /**
     * Empties the identity scope of every entity, so later loads build fresh objects from database
     * rows instead of returning cached ones. Objects already handed out are not changed; they are
     * simply no longer the ones the session returns for their keys. With IdentityScopeType.None
     * each config has no scope, and each call here does nothing. The DAOs, their registration and
     * the database are left in place, so the session stays usable right after this call.
     */
    public void clear() {
        avatarModelDaoConfig.clearIdentityScope();
        batchItemDealingModelDaoConfig.clearIdentityScope();
        batchItemFinishModelDaoConfig.clearIdentityScope();
        batchTaskDealingModelDaoConfig.clearIdentityScope();
        batchTaskFinishModelDaoConfig.clearIdentityScope();
        colorModelDaoConfig.clearIdentityScope();
        controlModelDaoConfig.clearIdentityScope();
        digitalAvatarDealingModelDaoConfig.clearIdentityScope();
        digitalAvatarFinishModelDaoConfig.clearIdentityScope();
        imageDanceModelDaoConfig.clearIdentityScope();
        imageSingDealingModelDaoConfig.clearIdentityScope();
        imageSingModelDaoConfig.clearIdentityScope();
        imageSingTaskFinishModelDaoConfig.clearIdentityScope();
        img2AnimeModelDaoConfig.clearIdentityScope();
        mineImageDealingModelDaoConfig.clearIdentityScope();
        myDreamModelDaoConfig.clearIdentityScope();
        myGalleryDaoConfig.clearIdentityScope();
        myMusicDaoConfig.clearIdentityScope();
        mySRModelDaoConfig.clearIdentityScope();
        portraitDealingModelDaoConfig.clearIdentityScope();
        portraitFinishModelDaoConfig.clearIdentityScope();
        postedDataModelDaoConfig.clearIdentityScope();
        video2AnimeModelDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the instance built in the constructor rather than a new one. When scoping is on, it
     * shares this session's identity scope for its entity class. Objects it loads are then the
     * same ones the session's generic load returns for that class and key.
     */
    public AvatarModelDao getAvatarModelDao() {
        return avatarModelDao;
    }

    public BatchItemDealingModelDao getBatchItemDealingModelDao() {
        return batchItemDealingModelDao;
    }

    public BatchItemFinishModelDao getBatchItemFinishModelDao() {
        return batchItemFinishModelDao;
    }

    public BatchTaskDealingModelDao getBatchTaskDealingModelDao() {
        return batchTaskDealingModelDao;
    }

    public BatchTaskFinishModelDao getBatchTaskFinishModelDao() {
        return batchTaskFinishModelDao;
    }

    /**
     * The same instance is returned on every call. Work done through it and through the session's
     * generic methods for its entity class goes to the same table and the same cache.
     */
    public ColorModelDao getColorModelDao() {
        return colorModelDao;
    }

    public ControlModelDao getControlModelDao() {
        return controlModelDao;
    }

    public DigitalAvatarDealingModelDao getDigitalAvatarDealingModelDao() {
        return digitalAvatarDealingModelDao;
    }

    public DigitalAvatarFinishModelDao getDigitalAvatarFinishModelDao() {
        return digitalAvatarFinishModelDao;
    }

    public ImageDanceModelDao getImageDanceModelDao() {
        return imageDanceModelDao;
    }

    public ImageSingDealingModelDao getImageSingDealingModelDao() {
        return imageSingDealingModelDao;
    }

    /**
     * The getter gives the typed DAO for its entity class. The session's generic methods reach the
     * same object only through the registerDao call in the constructor.
     */
    public ImageSingModelDao getImageSingModelDao() {
        return imageSingModelDao;
    }

    public ImageSingTaskFinishModelDao getImageSingTaskFinishModelDao() {
        return imageSingTaskFinishModelDao;
    }

    public Img2AnimeModelDao getImg2AnimeModelDao() {
        return img2AnimeModelDao;
    }

    public MineImageDealingModelDao getMineImageDealingModelDao() {
        return mineImageDealingModelDao;
    }

    public MyDreamModelDao getMyDreamModelDao() {
        return myDreamModelDao;
    }

    /**
     * Returns the shared instance. After clear(), this DAO builds new objects again on its next
     * loads; existing references held by callers are left as they were.
     */
    public MyGalleryDao getMyGalleryDao() {
        return myGalleryDao;
    }

    public MyMusicDao getMyMusicDao() {
        return myMusicDao;
    }

    public MySRModelDao getMySRModelDao() {
        return mySRModelDao;
    }

    public PortraitDealingModelDao getPortraitDealingModelDao() {
        return portraitDealingModelDao;
    }

    /**
     * The same object is returned for the whole life of this session. A second session built from
     * the same map has its own DAO and its own cache, so the two never share loaded objects.
     */
    public PortraitFinishModelDao getPortraitFinishModelDao() {
        return portraitFinishModelDao;
    }

    public PostedDataModelDao getPostedDataModelDao() {
        return postedDataModelDao;
    }

    /**
     * This is the last of the 23 getters, one per registered entity class. Each returns the DAO
     * built against this session's own cloned config.
     */
    public Video2AnimeModelDao getVideo2AnimeModelDao() {
        return video2AnimeModelDao;
    }

}
