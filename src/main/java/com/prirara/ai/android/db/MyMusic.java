/*
 * Holds one music row in memory: a nullable Long key plus two strings and two long values.
 * MyMusicDao builds it through the all-argument constructor when reading a cursor, and refills it
 * through the setters when it reuses an object.
 */
package com.prirara.ai.android.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Song of the music tab.
 * Table "MY_MUSIC", written by MyMusicDao; the columns follow the field order.
 */
@Entity
public class MyMusic {

    /**
     * Null until the row is inserted. While it is null, MyMusicDao.hasKey returns false and the
     * key column is left unbound, so SQLite assigns the key.
     */
    @Id(autoincrement = true)
    private Long id;
    private String songName;
    private String songCover;
    private long duration;
    private long date;

    public MyMusic(Long id, String songName, String songCover, long duration, long date) {
        this.id = id;
        this.songName = songName;
        this.songCover = songCover;
        this.duration = duration;
        this.date = date;
    }

    public MyMusic() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSongName() {
        return this.songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSongCover() {
        return this.songCover;
    }

    public void setSongCover(String songCover) {
        this.songCover = songCover;
    }

    public long getDuration() {
        return this.duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDate() {
        return this.date;
    }

    public void setDate(long date) {
        this.date = date;
    }

}
