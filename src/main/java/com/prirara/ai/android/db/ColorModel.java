/*
 * Carries one row of the colour-picture table between app code and ColorModelDao, with eight
 * fields in the same order as the table's columns. readEntity fills it through the full
 * constructor and bindValues reads the getters. The id is null until an insert, after which it
 * holds SQLite's row id.
 */
package com.prirara.ai.android.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Colour-enhanced picture kept in Mine > Color.
 * Table "COLOR_MODEL", written by ColorModelDao; the columns follow the field order.
 */
@Entity
public class ColorModel {

    /**
     * Null until stored; the DAO then leaves _id unbound so SQLite assigns an AUTOINCREMENT value
     * and copies it back through setId.
     */
    @Id(autoincrement = true)
    private Long id;
    private String myId;
    private String uuid;
    private String path;
    private String userToken;
    private String userId;
    private String userIcon;
    /**
     * A primitive long, so it is 0 when unset and always satisfies the NOT NULL DATE column.
     */
    private long date;

    /**
     * Filled positionally from cursor columns 0 to 7 by the DAO, so this parameter order must not
     * change independently of the table.
     */
    public ColorModel(Long id, String myId, String uuid, String path, String userToken, String userId, String userIcon, long date) {
        this.id = id;
        this.myId = myId;
        this.uuid = uuid;
        this.path = path;
        this.userToken = userToken;
        this.userId = userId;
        this.userIcon = userIcon;
        this.date = date;
    }

    public ColorModel() {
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

    public String getUserToken() {
        return this.userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserIcon() {
        return this.userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public long getDate() {
        return this.date;
    }

    public void setDate(long date) {
        this.date = date;
    }

}
