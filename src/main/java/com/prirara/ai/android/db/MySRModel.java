/*
 * Holds one MY_SRMODEL row in memory: a nullable Long key, two nullable strings and a long value.
 * MySRModelDao creates it through the all-argument constructor and updates it through the setters.
 */
package com.prirara.ai.android.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Super-resolution picture kept in Mine > SR.
 * Table "MY_SRMODEL", written by MySRModelDao; the columns follow the field order.
 */
@Entity
public class MySRModel {

    /**
     * Stays null for a new object, so MySRModelDao leaves the key unbound and SQLite assigns it.
     * myId below is a separate string column, not this key.
     */
    @Id(autoincrement = true)
    private Long id;
    private String myId;
    private String url;
    private long date;

    public MySRModel(Long id, String myId, String url, long date) {
        this.id = id;
        this.myId = myId;
        this.url = url;
        this.date = date;
    }

    public MySRModel() {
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

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getDate() {
        return this.date;
    }

    public void setDate(long date) {
        this.date = date;
    }

}
