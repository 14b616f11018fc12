/*
 * Contract for looking up one SystemInfo row by an int type, using the caller's Dao.
 */
package com.galbedex.cartoon.dao;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.dao.base.BaseDao;
import com.galbedex.cartoon.dao.bean.SystemInfo;

import java.sql.SQLException;

@SuppressWarnings("rawtypes")
public interface SystemInfoDao extends BaseDao {
    public SystemInfo getById(int type, Dao<SystemInfo, Integer> system)
            throws SQLException;
}
