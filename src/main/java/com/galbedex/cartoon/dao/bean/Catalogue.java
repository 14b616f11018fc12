/*
 * Stores one chapter of a comic as an ORMLite row. The database generates the _id key, and _pid
 * holds the comic's id. Each row also keeps a chapter number, a title, a registration date, a
 * completion type, download sizes and a finished flag. Cartoon.chapter and CatalogueOfList.list
 * group these objects in memory, but neither list is stored as a column, so linking happens
 * through _pid.
 */
package com.galbedex.cartoon.dao.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 连载章节总表
 */
public class Catalogue implements Serializable {
    /**
     * Changing this value makes Catalogue objects serialized earlier unreadable.
     */
    private static final long serialVersionUID = 2777343426608341l;
    @DatabaseField(generatedId = true)
    int _id;
    @DatabaseField
    private Integer _pid;
    @DatabaseField
    private Integer _pcid;
    @DatabaseField
    private String _pctext;
    /**
     * _bit_size is a primitive and reads 0 when unset. The related _small_bit_size below is boxed
     * and reads null instead.
     */
    @DatabaseField
    private int _bit_size;//下载大小
    /**
     * Null until set or loaded, so callers cannot treat a missing value as "not finished" without
     * a null check.
     */
    @DatabaseField
    private Integer isDownFinish;//下载是否完成
    @DatabaseField
    private String _regdatestr;
    @DatabaseField
    private String _zj_type;//区分是否完结
    @DatabaseField
    private Integer _small_bit_size;
    /**
     * The generated key is 0 until the row is inserted.
     */
    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public Integer get_pcid() {
        return _pcid;
    }

    public void set_pcid(Integer _pcid) {
        this._pcid = _pcid;
    }

    public String get_pctext() {
        return _pctext;
    }

    public void set_pctext(String _pctext) {
        this._pctext = _pctext;
    }

    public Integer get_pid() {
        return _pid;
    }

    public void set_pid(Integer _pid) {
        this._pid = _pid;
    }

    public String get_regdatestr() {
        return _regdatestr;
    }

    public void set_regdatestr(String _regdatestr) {
        this._regdatestr = _regdatestr;
    }

    /**
     * Returns the primitive size, so 0 can mean either unset or a true zero size.
     */
    public int get_bit_size() {
        return _bit_size;
    }

    public void set_bit_size(int _bit_size) {
        this._bit_size = _bit_size;
    }


    public String get_zj_type() {
        return _zj_type;
    }

    public void set_zj_type(String _zj_type) {
        this._zj_type = _zj_type;
    }

    public Integer getIsDownFinish() {
        return isDownFinish;
    }

    public void setIsDownFinish(Integer isDownFinish) {
        this.isDownFinish = isDownFinish;
    }

    public Integer get_small_bit_size() {
        return _small_bit_size;
    }

    public void set_small_bit_size(Integer _small_bit_size) {
        this._small_bit_size = _small_bit_size;
    }

}
