/*
 * Read-settings contract: one query that returns a ReadSetterBean, run through the raw Dao the
 * caller passes.
 */
package com.galbedex.cartoon.dao;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.dao.base.BaseDao;
import com.galbedex.cartoon.dao.bean.ReadSetterBean;

import java.sql.SQLException;

@SuppressWarnings("rawtypes")
public interface ReadSetterDao extends BaseDao{

	ReadSetterBean queryBean(Dao readSetterDao) throws SQLException;
}
