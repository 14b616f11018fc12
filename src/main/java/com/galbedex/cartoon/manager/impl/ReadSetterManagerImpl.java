/*
 * Wraps ReadSetterDaoImpl to insert, read and update ReadSetterBean rows in the given Dao,
 * creating a new wrapper for each call. Every SQLException is printed and swallowed, so callers
 * get no sign of failure other than a null from getReadSetterBean.
 */
package com.galbedex.cartoon.manager.impl;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.dao.ReadSetterDao;
import com.galbedex.cartoon.dao.bean.ReadSetterBean;
import com.galbedex.cartoon.dao.impl.ReadSetterDaoImpl;
import com.galbedex.cartoon.manager.ReadSetterManager;

import java.sql.SQLException;

public class ReadSetterManagerImpl implements ReadSetterManager {

	@Override
	public void insertBean(Dao<ReadSetterBean, Integer> dao, ReadSetterBean bean) {
		ReadSetterDao sqldao = new ReadSetterDaoImpl();
		try {
			sqldao.insertInto(dao, bean);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public ReadSetterBean getReadSetterBean(Dao<ReadSetterBean, Integer> dao) {
		ReadSetterDao sqldao = new ReadSetterDaoImpl();
		ReadSetterBean bean = null;
		try {
			bean = sqldao.queryBean(dao);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return bean;
	}

	@Override
	public void updateReadSetterBean(Dao<ReadSetterBean, Integer> dao, ReadSetterBean bean) {
		ReadSetterDao sqldao = new ReadSetterDaoImpl();
		try {
			sqldao.updateObject(dao, bean);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
