/*
 * Persists reader settings through a caller-supplied ORMLite Dao. insertInto stores a copy of the
 * given bean, while updateObject and deleteObject pass the given bean straight to the Dao.
 * queryBean reads the settings back as the first row of the table.
 */
package com.galbedex.cartoon.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.dao.ReadSetterDao;
import com.galbedex.cartoon.dao.bean.ReadSetterBean;

import java.sql.SQLException;
import java.util.List;

public class ReadSetterDaoImpl implements ReadSetterDao {

	@Override
	public void insertObject(Dao connection, List list) throws SQLException {
		
	}

	@Override
	public void insertInto(Dao connection, Object insertBean) throws SQLException {
		Dao<ReadSetterBean, Integer> rsdao = connection;
		ReadSetterBean rsbean = (ReadSetterBean) insertBean;
		// The stored row comes from the copy, so anything create writes back lands on that copy,
		// not on rsbean.
		rsdao.create(getReadSetterBean(rsbean));
		
	}

	@Override
	public List queryAll(Dao connection) throws SQLException {
		return null;
	}

	@Override
	public void updateObject(Dao connection, Object updateBean)
			throws SQLException {
		Dao<ReadSetterBean, Integer> typeDao = connection;
		ReadSetterBean type = (ReadSetterBean) updateBean;
		// update finds the row by the bean's id. Passing the bean returned by queryBean changes
		// that same stored row.
		typeDao.update(type);
	}

	@Override
	public void deleteObject(Dao connection, Object deleteBean)
			throws SQLException {
		Dao<ReadSetterBean, Integer> typeDao = connection;
		ReadSetterBean type = (ReadSetterBean)deleteBean;
		typeDao.delete(type);
	}

	/**
	 * Copies ten fields, including _id, so the inserted row takes the source bean's id.
	 */
	private ReadSetterBean getReadSetterBean(ReadSetterBean bean) {
		ReadSetterBean newbean = new ReadSetterBean();
		newbean.set_id(bean.get_id());
		newbean.setIs_showInfo(bean.isIs_showInfo());
		newbean.setIsuse_screen(bean.isIsuse_screen());
		newbean.setScreen_size(bean.getScreen_size());
		newbean.setUserVoice(bean.isUserVoice());
		newbean.setVertical_mode(bean.getVertical_mode());
		newbean.setVertical_tip(bean.isVertical_tip());
		newbean.setFirst_hor_tip(bean.isFirst_hor_tip());
		newbean.setFirst_ver_tip(bean.isFirst_ver_tip());
		newbean.setQuality(bean.getQuality());
		return newbean;
	}

	@Override
	public ReadSetterBean queryBean(Dao connection) throws SQLException {
		Dao<ReadSetterBean, Integer> typeDao = connection;
		List<ReadSetterBean> types = typeDao.queryForAll();
		// Only the first row is read, and any further rows are ignored. An empty table returns
		// null, which callers must handle.
		if (types != null && types.size() > 0 )return types.get(0);
		return null;
	}
}
