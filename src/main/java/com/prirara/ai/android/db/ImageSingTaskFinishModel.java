/*
 * Holds one row of the IMAGE_SING_TASK_FINISH_MODEL table: a nullable Long key, four text fields,
 * and primitive coins and date. ImageSingTaskFinishModelDao builds it from cursor rows and reads
 * its getters when writing, and it fills in the key after insert.
 */
package com.prirara.ai.android.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Finished singing-video task; the server keeps its video for 24 hours.
 * Table "IMAGE_SING_TASK_FINISH_MODEL", written by ImageSingTaskFinishModelDao; the columns follow the field order.
 */
@Entity
public class ImageSingTaskFinishModel {

    /**
     * Stays null until insert; a null key means SQLite picks the row id.
     */
    @Id(autoincrement = true)
    private Long id;
    private String url;
    private String uuid;
    private String path;
    private String taskId;
    /**
     * Primitive, like date, so both default to 0 in an empty object and are always written to NOT
     * NULL columns.
     */
    private int coins;
    private long date;

    /**
     * Parameter order matches the cursor column order used by
     * ImageSingTaskFinishModelDao.readEntity.
     */
    public ImageSingTaskFinishModel(Long id, String url, String uuid, String path, String taskId, int coins, long date) {
        this.id = id;
        this.url = url;
        this.uuid = uuid;
        this.path = path;
        this.taskId = taskId;
        this.coins = coins;
        this.date = date;
    }

    public ImageSingTaskFinishModel() {
    }

    public Long getId() {
        return this.id;
    }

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

    public int getCoins() {
        return this.coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public long getDate() {
        return this.date;
    }

    public void setDate(long date) {
        this.date = date;
    }

}
