/*
 * Holds one portrait record in memory with the same 22 fields as PortraitDealingModel;
 * PortraitFinishModelDao writes it to and reads it from PORTRAIT_FINISH_MODEL. The DAO builds it
 * through the 22-argument constructor when reading a row and refills it through the setters when
 * reusing an object. After an insert, the DAO sets the id through setId.
 */
package com.prirara.ai.android.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Finished AI portrait kept in Mine > Portrait.
 * Table "PORTRAIT_FINISH_MODEL", written by PortraitFinishModelDao; the columns follow the field order.
 */
@Entity
public class PortraitFinishModel {

    /**
     * Declared with autoincrement, so a null id leaves the key to SQLite, which does not reuse ids
     * of deleted rows. PortraitFinishModelDao.hasKey treats a null id as not yet inserted.
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * The nine String fields map to TEXT columns that may hold NULL; a null here is left unbound
     * by the DAO and is read back as null.
     */
    private String imgUrl;
    private String modelUrl;
    private String title;
    private String taskId;
    /**
     * The int, long and double fields map to NOT NULL columns and are always written, so a field
     * that was never set is stored as 0.
     */
    private int type;
    private int style;
    private String styleName;
    private String resultToken;
    private String nagetive;
    private String resultUrl;
    /**
     * weight is stored in a REAL column; doniose below is handled the same way.
     */
    private double weight;
    private int steps;
    private int engine;
    private int ratio;
    /**
     * seed is bound and read as a long, so its full range survives the round trip, while the int
     * fields are read back with getInt.
     */
    private long seed;
    private String type_name;
    private int coins;
    private int vip;
    private int is_new;
    private double doniose;
    private long date;

    /**
     * Parameter order is the order in which PortraitFinishModelDao.readEntity passes cursor
     * columns 0 to 21, plus offset. Adding or reordering a field means changing this constructor
     * together with the Properties ordinals and the bind indexes.
     */
    public PortraitFinishModel(Long id, String imgUrl, String modelUrl, String title, String taskId, int type, int style, String styleName, String resultToken, String nagetive, String resultUrl, double weight, int steps, int engine, int ratio, long seed, String type_name, int coins, int vip, int is_new, double doniose, long date) {
        this.id = id;
        this.imgUrl = imgUrl;
        this.modelUrl = modelUrl;
        this.title = title;
        this.taskId = taskId;
        this.type = type;
        this.style = style;
        this.styleName = styleName;
        this.resultToken = resultToken;
        this.nagetive = nagetive;
        this.resultUrl = resultUrl;
        this.weight = weight;
        this.steps = steps;
        this.engine = engine;
        this.ratio = ratio;
        this.seed = seed;
        this.type_name = type_name;
        this.coins = coins;
        this.vip = vip;
        this.is_new = is_new;
        this.doniose = doniose;
        this.date = date;
    }

    /**
     * Used when the caller fills fields one by one; reference fields start null and numbers start
     * at 0, which are the values stored if left unset.
     */
    public PortraitFinishModel() {
    }

    public Long getId() {
        return this.id;
    }

    /**
     * PortraitFinishModelDao.updateKeyAfterInsert calls this with the new row id.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getModelUrl() {
        return this.modelUrl;
    }

    public void setModelUrl(String modelUrl) {
        this.modelUrl = modelUrl;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStyle() {
        return this.style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getStyleName() {
        return this.styleName;
    }

    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    public String getResultToken() {
        return this.resultToken;
    }

    public void setResultToken(String resultToken) {
        this.resultToken = resultToken;
    }

    public String getNagetive() {
        return this.nagetive;
    }

    public void setNagetive(String nagetive) {
        this.nagetive = nagetive;
    }

    public String getResultUrl() {
        return this.resultUrl;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }

    public double getWeight() {
        return this.weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public int getSteps() {
        return this.steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getEngine() {
        return this.engine;
    }

    public void setEngine(int engine) {
        this.engine = engine;
    }

    public int getRatio() {
        return this.ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public long getSeed() {
        return this.seed;
    }

    public void setSeed(long seed) {
        this.seed = seed;
    }

    public String getType_name() {
        return this.type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public int getCoins() {
        return this.coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public int getVip() {
        return this.vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getIs_new() {
        return this.is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public double getDoniose() {
        return this.doniose;
    }

    public void setDoniose(double doniose) {
        this.doniose = doniose;
    }

    public long getDate() {
        return this.date;
    }

    public void setDate(long date) {
        this.date = date;
    }

}
