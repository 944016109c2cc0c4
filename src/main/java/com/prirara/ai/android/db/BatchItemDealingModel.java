/*
 * Holds one row of BATCH_ITEM_DEALING_MODEL: 26 fields that BatchItemDealingModelDao maps one to
 * one onto columns in declaration order. String fields and the Long id may be null and are stored
 * as NULL. Every int, long and float field is primitive, so it defaults to 0 and lands in a NOT
 * NULL column. The DAO builds instances through the 26-argument constructor when reading and reads
 * them back through the getters when writing.
 */
package com.prirara.ai.android.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One picture of a batch task that the server is still computing.
 * Table "BATCH_ITEM_DEALING_MODEL", written by BatchItemDealingModelDao; the columns follow the field order.
 */
@Entity
public class BatchItemDealingModel {

    /**
     * Null until inserted; the DAO then sets it to the new row id.
     */
    @Id(autoincrement = true)
    private Long id;
    private String url;
    private String uuid;
    private String path;
    private String taskId;
    private String folderId;
    /**
     * Text column STATUS; statusCode below is a separate INTEGER column, and nothing in this class
     * keeps the two in step.
     */
    private String status;
    private int statusCode;
    private String prompt;
    private String promptOrigin;
    private String url2;
    private int engine;
    private int style;
    private String negative;
    /**
     * A long, so the full 64-bit value survives the INTEGER column.
     */
    private long seed;
    /**
     * Stored as REAL and read back with getFloat. A float widened to double and narrowed again
     * returns the same value; for example, 0.75f comes back as 0.75f.
     */
    private float denoise;
    private int steps;
    private int batchSize;
    /**
     * Takes the same float round trip through a REAL column as denoise.
     */
    private float weight;
    private String engineName;
    private String vip;
    private int coins;
    private int width;
    private int height;
    private int finalSteps;
    /**
     * The last column, at index 25 of the DAO's properties.
     */
    private long date;

    /**
     * Parameter order is the column order that readEntity passes. Swapping two parameters of the
     * same type, such as url and uuid, still compiles but fills the wrong fields.
     */
    public BatchItemDealingModel(Long id, String url, String uuid, String path, String taskId, String folderId, String status, int statusCode, String prompt, String promptOrigin, String url2, int engine, int style, String negative, long seed, float denoise, int steps, int batchSize, float weight, String engineName, String vip, int coins, int width, int height, int finalSteps, long date) {
        this.id = id;
        this.url = url;
        this.uuid = uuid;
        this.path = path;
        this.taskId = taskId;
        this.folderId = folderId;
        this.status = status;
        this.statusCode = statusCode;
        this.prompt = prompt;
        this.promptOrigin = promptOrigin;
        this.url2 = url2;
        this.engine = engine;
        this.style = style;
        this.negative = negative;
        this.seed = seed;
        this.denoise = denoise;
        this.steps = steps;
        this.batchSize = batchSize;
        this.weight = weight;
        this.engineName = engineName;
        this.vip = vip;
        this.coins = coins;
        this.width = width;
        this.height = height;
        this.finalSteps = finalSteps;
        this.date = date;
    }

    /**
     * Leaves every reference null and every number 0; with a null id, an insert lets the table
     * assign the key.
     */
    public BatchItemDealingModel() {
    }

    public Long getId() {
        return this.id;
    }

    /**
     * Setting a non-null id before an insert makes the DAO bind it as the key instead of letting
     * AUTOINCREMENT choose one.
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

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getFolderId() {
        return this.folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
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

    public String getUrl2() {
        return this.url2;
    }

    public void setUrl2(String url2) {
        this.url2 = url2;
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

    public int getSteps() {
        return this.steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getBatchSize() {
        return this.batchSize;
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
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
        // There is no check on sign or range; the value is stored as given.
        this.coins = coins;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        // Zero or negative sizes are accepted and stored as given, the same as for height.
        this.width = width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getFinalSteps() {
        return this.finalSteps;
    }

    public void setFinalSteps(int finalSteps) {
        this.finalSteps = finalSteps;
    }

    public long getDate() {
        return this.date;
    }

    public void setDate(long date) {
        this.date = date;
    }

}
