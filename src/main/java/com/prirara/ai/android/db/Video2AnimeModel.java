/*
 * greenDAO entity for one row of the VIDEO2_ANIME_MODEL table, holding a nullable Long key, ten
 * nullable text fields and a non-null long date. Its columns match the first eleven of
 * PostedDataModel plus date, without seed, denoise, engineName, vip or coins. Video2AnimeModelDao
 * fills and reads it through the constructor, the setters and the getters.
 */
package com.prirara.ai.android.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Video-to-anime result kept in Mine > Video.
 * Table "VIDEO2_ANIME_MODEL", written by Video2AnimeModelDao; the columns follow the field order.
 */
@Entity
public class Video2AnimeModel {

    /**
     * Null until inserted; Video2AnimeModelDao then sets it from the SQLite row id, and hasKey
     * reports whether it is set.
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * Text fields may be null and are then stored as SQL NULL.
     */
    private String myId;
    private String prompt;
    private String promptOrigin;
    private String url;
    private String url2;
    private String uuid;
    private String path;
    private String engine;
    private String style;
    private String negative;
    /**
     * Primitive and NOT NULL in the table, so an unset date is saved as 0.
     */
    private long date;

    /**
     * Parameters follow the DAO's column order 0 to 11, which readEntity relies on by position.
     */
    public Video2AnimeModel(Long id, String myId, String prompt, String promptOrigin, String url, String url2, String uuid, String path, String engine, String style, String negative, long date) {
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
        this.date = date;
    }

    /**
     * All references stay null and date 0 until the setters run.
     */
    public Video2AnimeModel() {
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

    public long getDate() {
        return this.date;
    }

    public void setDate(long date) {
        this.date = date;
    }

}
