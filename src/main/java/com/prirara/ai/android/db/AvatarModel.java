/*
 * Holds one row of AVATAR_MODEL. AvatarModelDao reads rows through the four-argument constructor,
 * whose parameter order is the column order, and writes rows through the getters.
 */
package com.prirara.ai.android.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Styled avatar picture kept in Mine > Avatar.
 * Table "AVATAR_MODEL", written by AvatarModelDao; the columns follow the field order.
 */
@Entity
public class AvatarModel {

    /**
     * Null until the row is inserted; the DAO then stores the new row id here.
     */
    @Id(autoincrement = true)
    private Long id;
    private String url;
    private String path;
    /**
     * Primitive, so it is never null and maps to a NOT NULL column; when unset it is 0.
     */
    private long date;

    public AvatarModel(Long id, String url, String path, long date) {
        this.id = id;
        this.url = url;
        this.path = path;
        this.date = date;
    }

    public AvatarModel() {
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

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDate() {
        return this.date;
    }

    public void setDate(long date) {
        this.date = date;
    }

}
