/*
 * Stores, as one ORMLite row with a database-generated local key, a table name paired with an
 * update time kept as a string; every member is a plain getter or setter.
 */
package com.galbedex.cartoon.dao.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 手机与服务器同步
 */
public class Syhc implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 2777343426607524L;

    /**
     * 本地主键id
     */
    @DatabaseField(generatedId = true)
    int _id;
    /**
     * 表名
     */
    @DatabaseField
    private String tableName;
    /**
     * 更新时间
     */
    @DatabaseField
    private String updateDate;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * Returned as text, so any earlier-or-later check must parse it; nothing here does.
     */
    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
}
