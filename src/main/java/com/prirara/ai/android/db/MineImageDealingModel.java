/*
 * Holds one row of the MINE_IMAGE_DEALING_MODEL table as a plain greenDAO entity: private fields,
 * a full constructor, a no-argument constructor and a getter/setter pair per field, with no logic
 * of its own. MineImageDealingModelDao reads a row in one of two ways: it passes cursor columns to
 * the full constructor in field order, or it calls the setters on an existing instance. It writes
 * a row by calling each getter while binding an insert or update statement. The class keeps no
 * shared state. Primitive fields map to NOT NULL columns, while Long and String fields may be null
 * and are then stored as SQL NULL.
 */
package com.prirara.ai.android.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Text-to-image task that the server is still computing.
 * Table "MINE_IMAGE_DEALING_MODEL", written by MineImageDealingModelDao; the columns follow the field order.
 */
@Entity
public class MineImageDealingModel {

    /**
     * Nullable key, null before the first insert. At that point SQLite's AUTOINCREMENT picks the
     * row id, and the DAO's updateKeyAfterInsert writes it back through setId. The DAO's hasKey
     * tests this field for null.
     */
    @Id(autoincrement = true)
    private Long id;
    private String url;
    private String uuid;
    private String taskId;
    private String path;
    /**
     * Primitive int, so it cannot hold null; its STATUS column is NOT NULL, and an instance made
     * with the no-argument constructor starts at 0.
     */
    private int status;
    private String prompt;
    private String promptOrigin;
    private int engine;
    private int style;
    private String negative;
    /**
     * Stored in the 64-bit INTEGER column SEED, so any long value round-trips without loss.
     */
    private long seed;
    /**
     * Bound as a double and read back with getFloat, so a value such as 0.7f is widened on write
     * and narrowed back to 0.7f on read; weight takes the same path.
     */
    private float denoise;
    private int hdSteps;
    private float weight;
    private String engineName;
    private String vip;
    private int coins;
    private int width;
    private int height;
    private int steps;
    /**
     * Kept as an int flag in the NOT NULL column IS_IMG2_IMG, while isHires and isSuperRes are
     * Strings in nullable TEXT columns.
     */
    private int isImg2Img;
    private int modelAnimeStyle;
    private String httpUrl;
    private String httpUrlResult;
    private String isHires;
    private String isSuperRes;
    /**
     * A long in the NOT NULL INTEGER column DATE; nothing in this class sets it, so it stays 0
     * unless a caller or the full constructor supplies a value.
     */
    private long date;

    /**
     * Parameter order mirrors column order 0 to 27 in the DAO's readEntity. Adding, removing or
     * reordering a field means changing this signature, the field list and every DAO mapping
     * together, or values land in the wrong field.
     */
    public MineImageDealingModel(Long id, String url, String uuid, String taskId, String path, int status, String prompt, String promptOrigin, int engine, int style, String negative, long seed, float denoise, int hdSteps, float weight, String engineName, String vip, int coins, int width, int height, int steps, int isImg2Img, int modelAnimeStyle, String httpUrl, String httpUrlResult, String isHires, String isSuperRes, long date) {
        this.id = id;
        this.url = url;
        this.uuid = uuid;
        this.taskId = taskId;
        this.path = path;
        this.status = status;
        this.prompt = prompt;
        this.promptOrigin = promptOrigin;
        this.engine = engine;
        this.style = style;
        this.negative = negative;
        this.seed = seed;
        this.denoise = denoise;
        this.hdSteps = hdSteps;
        this.weight = weight;
        this.engineName = engineName;
        this.vip = vip;
        this.coins = coins;
        this.width = width;
        this.height = height;
        this.steps = steps;
        this.isImg2Img = isImg2Img;
        this.modelAnimeStyle = modelAnimeStyle;
        this.httpUrl = httpUrl;
        this.httpUrlResult = httpUrlResult;
        this.isHires = isHires;
        this.isSuperRes = isSuperRes;
        this.date = date;
    }

    /**
     * Leaves every reference field null and every primitive at 0; the DAO's in-place readEntity
     * fills such an instance through the setters.
     */
    public MineImageDealingModel() {
    }

    public Long getId() {
        return this.id;
    }

    /**
     * The DAO calls this after an insert with the new row id; setting a non-null id on a fresh
     * object by hand makes the DAO's hasKey return true for it.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPrompt() {
        return this.prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getPromptOrigin() {
        return this.promptOrigin;
    }

    public void setPromptOrigin(String promptOrigin) {
        this.promptOrigin = promptOrigin;
    }

    public int getEngine() {
        return this.engine;
    }

    public void setEngine(int engine) {
        this.engine = engine;
    }

    public int getStyle() {
        return this.style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getNegative() {
        return this.negative;
    }

    public void setNegative(String negative) {
        this.negative = negative;
    }

    public long getSeed() {
        return this.seed;
    }

    public void setSeed(long seed) {
        this.seed = seed;
    }

    public float getDenoise() {
        return this.denoise;
    }

    public void setDenoise(float denoise) {
        this.denoise = denoise;
    }

    public int getHdSteps() {
        return this.hdSteps;
    }

    public void setHdSteps(int hdSteps) {
        this.hdSteps = hdSteps;
    }

    public float getWeight() {
        return this.weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public String getEngineName() {
        return this.engineName;
    }

    public void setEngineName(String engineName) {
        this.engineName = engineName;
    }

    public String getVip() {
        return this.vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public int getCoins() {
        return this.coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getSteps() {
        return this.steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getIsImg2Img() {
        return this.isImg2Img;
    }

    public void setIsImg2Img(int isImg2Img) {
        this.isImg2Img = isImg2Img;
    }

    public int getModelAnimeStyle() {
        return this.modelAnimeStyle;
    }

    public void setModelAnimeStyle(int modelAnimeStyle) {
        this.modelAnimeStyle = modelAnimeStyle;
    }

    public String getHttpUrl() {
        return this.httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public String getHttpUrlResult() {
        return this.httpUrlResult;
    }

    public void setHttpUrlResult(String httpUrlResult) {
        this.httpUrlResult = httpUrlResult;
    }

    public String getIsHires() {
        return this.isHires;
    }

    public void setIsHires(String isHires) {
        this.isHires = isHires;
    }

    public String getIsSuperRes() {
        return this.isSuperRes;
    }

    public void setIsSuperRes(String isSuperRes) {
        this.isSuperRes = isSuperRes;
    }

    public long getDate() {
        return this.date;
    }

    public void setDate(long date) {
        this.date = date;
    }

}
