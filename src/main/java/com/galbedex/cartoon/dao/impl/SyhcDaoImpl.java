/*
 * Keeps one record per table name, holding the date that table was last marked updated.
 * isUpdateToday uses it to tell whether a table was refreshed today. selectByTableName finds the
 * record for a name and deletes any duplicates. isUpdateToday compares the stored date with
 * today's date and creates the record when none exists, and isExist reports whether a record is
 * present. Dates are compared as the strings produced by Formater.formatAsDate.
 */
package com.galbedex.cartoon.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.dao.SyhcDao;
import com.galbedex.cartoon.dao.bean.Syhc;
import com.galbedex.cartoon.util.Formater;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SyhcDaoImpl implements SyhcDao {

	@Override
	public void insertObject(Dao connection, List list) throws SQLException {
	}

	@Override
	public void insertInto(Dao connection, Object insertBean) throws SQLException {
		Dao<Syhc, Integer> SyhcDao = connection;
		Syhc Syhc = (Syhc) insertBean;
		SyhcDao.create(getSyhc( Syhc ));
	}
	
	private Syhc getSyhc( Syhc bean ){
		Syhc cc = new Syhc();
		cc.setTableName(bean.getTableName());
		cc.setUpdateDate(bean.getUpdateDate());
		return cc;
	}

	@Override
	public List queryAll(Dao connection) throws SQLException {
		return null;
	}

	@Override
	public void updateObject(Dao connection, Object updateBean) throws SQLException {
		
	}

	@Override
	public void deleteObject(Dao connection, Object deleteBean) throws SQLException {
		Dao<Syhc, Integer> SyhcDao = connection;
		Syhc us = (Syhc)deleteBean;
		SyhcDao.delete(us);
	}

	/**判断该表在今天是否已更新
	 * @param tableName
	 * @param dao
	 * @return 返回false表示未更新，返回true表示已更新
	 */
	@Override
	@SuppressWarnings("unchecked")
	public boolean isUpdateToday( String tableName,  Dao< Syhc, Integer> dao) throws SQLException {
		Syhc syhc = selectByTableName(tableName, dao);
		// The first check for a table inserts a record stamped today, yet returns false. A second
		// call on the same day then returns true.
		if(syhc == null){
			syhc = new Syhc();
			syhc.setTableName(tableName);
			syhc.setUpdateDate(Formater.formatAsDate(new Date()));
			insertInto(dao, syhc);
			return false;
		}
		String updateDate = syhc.getUpdateDate();
		// When the dates differ, this method leaves the stored date as it is, so the answer stays
		// false until the row is rewritten. A stored null date throws NullPointerException here.
		if(!updateDate.equals(Formater.formatAsDate(new Date()))){
			return false;
		}
		return true;
	}

	/**根据指定的表名tableName从数据库中查询更新记录
	 * @param tableName 表名
	 * @param dao
	 * @return
	 * @throws SQLException
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Syhc selectByTableName(String tableName,  Dao< Syhc, Integer> dao) throws SQLException {
		Dao< Syhc, Integer>  SyhcDao = dao;
		HashMap<String, Object> h = new HashMap<String, Object>();
		h.put("tableName", tableName);
		Syhc syhc = null;
		List<Syhc> list = SyhcDao.queryForFieldValues(h);
		if(list != null && list.size() > 0){
			// duplicates are removed, only the last record is kept
			if(list.size() > 1){
				// For example, with three matches it deletes items 0 and 1 and keeps item 2. Which
				// record survives depends on the order the query returned.
				for(int i = 0;i < list.size()-1;i++)
					deleteObject(SyhcDao, list.get(i));
			}
			
			syhc = (Syhc) list.get(list.size() - 1);
		}
		return syhc;
	}

	@Override
	public boolean isExist(Dao<Syhc, Integer> SyhcDao, String tableName)
			throws SQLException {
		// Any exception, SQLException included, is printed and treated as absent, so a database
		// failure reads as false. The lookup may also delete duplicate records.
		try {
			Syhc syhc = selectByTableName(tableName, SyhcDao);
			if(syhc!=null)return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
}
