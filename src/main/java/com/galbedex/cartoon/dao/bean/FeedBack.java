/*
 * Holds one ORMLite-mapped row with a database-generated local key, a parent id, a column id and
 * its text, and a registration time kept as a string; every member is a plain getter or setter, so
 * no value is checked or converted here.
 */
package com.galbedex.cartoon.dao.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * ORMLite takes each column name from the field name as written, so renaming ParentId or any other
 * field also renames its column.
 */
public class FeedBack implements Serializable {

    private static final long serialVersionUID = 2777343426601278L;
    /**
     * 本地主键id
     */
    @DatabaseField(generatedId = true)
    int _id;
    /**
     * 父级id
     */
    @DatabaseField
    private Integer ParentId;
    /**
     * 栏目id
     */
    @DatabaseField
    private Integer cid;
    /**
     * 栏目内容
     */
    @DatabaseField
    private String columnText;
    /**
     * 注册时间
     */
    @DatabaseField
    private String regtimestr;


    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public Integer getParentId() {
        return ParentId;
    }

    public void setParentId(Integer parentId) {
        ParentId = parentId;
    }

    public Integer getCid() {
        return cid;
    }

    public void setCid(Integer cid) {
        this.cid = cid;
    }

    public String getColumnText() {
        return columnText;
    }

    public void setColumnText(String columnText) {
        this.columnText = columnText;
    }

    public String getRegtimestr() {
        return regtimestr;
    }

    public void setRegtimestr(String regtimestr) {
        this.regtimestr = regtimestr;
    }
}
