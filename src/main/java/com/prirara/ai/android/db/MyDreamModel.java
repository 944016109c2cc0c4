/*
 * Holds one row of the MY_DREAM_MODEL table as a plain greenDAO entity with a full constructor, a
 * no-argument constructor and a getter/setter pair per field. Apart from the Long id and the long
 * date, each field is a String. Values such as seed, denoise, coins and engine are therefore kept
 * as text, and any parsing is left to callers. The class has no logic or shared state of its own.
 */
package com.prirara.ai.android.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * "My Magic" picture kept in Mine > My Magic.
 * Table "MY_DREAM_MODEL", written by MyDreamModelDao; the columns follow the field order.
 */
@Entity
public class MyDreamModel {

    /**
     * Nullable greenDAO primary key. With autoincrement it stays null until insert and is then set
     * to the row id; it is separate from myId, which this class never links to it.
     */
    @Id(autoincrement = true)
    private Long id;
    private String myId;
    private String prompt;
    private String promptOrigin;
    private String url;
    private String url2;
    private String uuid;
    private String path;
    /**
     * A String here, while MineImageDealingModel keeps engine, style, seed, denoise and coins as
     * numbers, so copying values between the two entities needs type conversion.
     */
    private String engine;
    private String style;
    private String negative;
    private String seed;
    private String denoise;
    private String engineName;
    private String vip;
    private String coins;
    private String isHadHires;
    /**
     * The only primitive field, so a new instance starts with date 0 rather than null.
     */
    private long date;

    /**
     * Parameter order matches the field order, so a field added, removed or moved in one place
     * must be changed in the other at the same position.
     */
    public MyDreamModel(Long id, String myId, String prompt, String promptOrigin, String url, String url2, String uuid, String path, String engine, String style, String negative, String seed, String denoise, String engineName, String vip, String coins, String isHadHires, long date) {
        this.id = id;
        this.myId = myId;
        this.prompt = prompt;
        this.promptOrigin = promptOrigin;
        this.url = url;
        this.url2 = url2;
        this.uuid = uuid;
        this.path = path;
        this.engine = engine;
        this.style = style;
        this.negative = negative;
        this.seed = seed;
        this.denoise = denoise;
        this.engineName = engineName;
        this.vip = vip;
        this.coins = coins;
        this.isHadHires = isHadHires;
        this.date = date;
    }

    /**
     * Leaves id and every String field null and date at 0, ready to be filled through the setters.
     */
    public MyDreamModel() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMyId() {
        return this.myId;
    }

    public void setMyId(String myId) {
        this.myId = myId;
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

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl2() {
        return this.url2;
    }

    public void setUrl2(String url2) {
        this.url2 = url2;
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

    public String getEngine() {
        return this.engine;
    }

    public void setEngine(String engine) {
        this.engine = engine;
    }

    public String getStyle() {
        return this.style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getNegative() {
        return this.negative;
    }

    public void setNegative(String negative) {
        this.negative = negative;
    }

    public String getSeed() {
        return this.seed;
    }

    public void setSeed(String seed) {
        this.seed = seed;
    }

    public String getDenoise() {
        return this.denoise;
    }

    public void setDenoise(String denoise) {
        this.denoise = denoise;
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

    public String getCoins() {
        return this.coins;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public String getIsHadHires() {
        return this.isHadHires;
    }

    public void setIsHadHires(String isHadHires) {
        this.isHadHires = isHadHires;
    }

    public long getDate() {
        return this.date;
    }

    public void setDate(long date) {
        this.date = date;
    }

}
