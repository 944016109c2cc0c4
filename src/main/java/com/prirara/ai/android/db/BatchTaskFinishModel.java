/*
 * Carries one row of the finished-batch table between app code and BatchTaskFinishModelDao. It has
 * the same ten fields and types as the in-progress model, so a record can move between the two
 * tables field by field. readEntity fills it through the full constructor, and bindValues reads
 * the getters when writing. The id stays null until an insert gives it SQLite's row id.
 */
package com.prirara.ai.android.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A batch folder whose pictures are all finished.
 * Table "BATCH_TASK_FINISH_MODEL", written by BatchTaskFinishModelDao; the columns follow the field order.
 */
@Entity
public class BatchTaskFinishModel {

    /**
     * A null id tells the DAO to leave _id unbound, so SQLite assigns the next AUTOINCREMENT
     * value, which updateKeyAfterInsert then copies back here.
     */
    @Id(autoincrement = true)
    private Long id;
    private String url;
    private String uuid;
    private String path;
    private String taskId;
    private String folderId;
    /**
     * Primitive, so it defaults to 0 when unset and always fills its NOT NULL column; statusCode
     * and date follow the same rule.
     */
    private int batchSize;
    private String status;
    private int statusCode;
    private long date;

    /**
     * The DAO's readEntity supplies columns 0 to 9 in exactly this parameter order, so any
     * reordering would silently swap fields on load.
     */
    public BatchTaskFinishModel(Long id, String url, String uuid, String path, String taskId, String folderId, int batchSize, String status, int statusCode, long date) {
        this.id = id;
        this.url = url;
        this.uuid = uuid;
        this.path = path;
        this.taskId = taskId;
        this.folderId = folderId;
        this.batchSize = batchSize;
        this.status = status;
        this.statusCode = statusCode;
        this.date = date;
    }

    public BatchTaskFinishModel() {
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

    public String getFolderId() {
        return this.folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public int getBatchSize() {
        return this.batchSize;
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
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

    public long getDate() {
        return this.date;
    }

    public void setDate(long date) {
        this.date = date;
    }

}
