/*
 * Stores one image entry within a chapter as an ORMLite row. It keeps the image name, a small
 * image name, a hidden flag, column and comic ids, a registration time and a number. Here the
 * generated key is _cid, while _id is a plain nullable column that the caller fills. This is the
 * reverse of the other entities in this package, where _id is the generated key.
 */
package com.galbedex.cartoon.dao.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 连载章节子项目
 */
public class CatalogueSubitem implements Serializable {
    /**
     * Changing this value breaks reading back CatalogueSubitem objects serialized earlier.
     */
    private static final long serialVersionUID = 2777343426618236l;
    /**
     * The database assigns _cid on insert, and it reads 0 until then.
     */
    @DatabaseField(generatedId = true)
    int _cid;
    /**
     * _id is an ordinary boxed column here, not the key, so it can be null.
     */
    @DatabaseField
    private Integer _id;
    @DatabaseField
    private String _imgname;
    @DatabaseField
    private String _small_img;
    @DatabaseField
    private Integer _ishidden;
    @DatabaseField
    private Integer _columnid;
    @DatabaseField
    private Integer _pid;
    @DatabaseField
    private String _regtime;
    /**
     * Boxed, so an unset value reads null.
     */
    @DatabaseField
    private Integer _strno;


    public int get_cid() {
        return _cid;
    }

    public void set_cid(int _cid) {
        this._cid = _cid;
    }

    public Integer get_id() {
        return _id;
    }

    public void set_id(Integer _id) {
        this._id = _id;
    }

    public String get_imgname() {
        return _imgname;
    }

    public void set_imgname(String _imgname) {
        this._imgname = _imgname;
    }

    public Integer get_ishidden() {
        return _ishidden;
    }

    public void set_ishidden(Integer _ishidden) {
        this._ishidden = _ishidden;
    }


    /**
     * A static accessor that returns the constant above. It needs no instance and never changes
     * between calls.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }


    public Integer get_columnid() {
        return _columnid;
    }


    public void set_columnid(Integer _columnid) {
        this._columnid = _columnid;
    }


    public Integer get_pid() {
        return _pid;
    }


    public void set_pid(Integer _pid) {
        this._pid = _pid;
    }


    public String get_regtime() {
        return _regtime;
    }


    public void set_regtime(String _regtime) {
        this._regtime = _regtime;
    }


    public Integer get_strno() {
        return _strno;
    }


    public void set_strno(Integer _strno) {
        this._strno = _strno;
    }


    public String get_small_img() {
        return _small_img;
    }


    public void set_small_img(String _small_img) {
        this._small_img = _small_img;
    }

}
