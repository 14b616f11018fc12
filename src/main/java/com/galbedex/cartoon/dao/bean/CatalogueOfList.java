/*
 * Stores a titled, described group of chapters for one comic (p_id) as an ORMLite row. Only the
 * header columns are stored. The Catalogue entries are held in an in-memory list that callers fill
 * and read through setList and getList.
 */
package com.galbedex.cartoon.dao.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.List;

public class CatalogueOfList implements Serializable {
    private static final long serialVersionUID = 2777343426245251l;
    /**
     * The database assigns this key on insert. Before that it is 0.
     */
    @DatabaseField(generatedId = true)
    int _id;
    @DatabaseField
    private Integer p_id;

    /**
     * The sort direction is only recorded here. Nothing in this class reorders the list by it.
     */
    @DatabaseField
    private Integer typeid;//标识升降序
    @DatabaseField
    private String zj_name;//标题
    @DatabaseField
    private String zj_des;//描述
    private List<Catalogue> list;
    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public Integer getP_id() {
        return p_id;
    }

    public void setP_id(Integer p_id) {
        this.p_id = p_id;
    }

    public Integer getTypeid() {
        return typeid;
    }

    public void setTypeid(Integer typeid) {
        this.typeid = typeid;
    }

    public List<Catalogue> getList() {
        return list;
    }

    public void setList(List<Catalogue> list) {
        this.list = list;
    }

    public String getZj_des() {
        return zj_des;
    }

    public void setZj_des(String zj_des) {
        this.zj_des = zj_des;
    }

    public String getZj_name() {
        return zj_name;
    }

    public void setZj_name(String zj_name) {
        this.zj_name = zj_name;
    }
}
