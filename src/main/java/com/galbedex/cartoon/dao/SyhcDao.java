/*
 * Contract for Syhc rows looked up by a table-name string, using the Dao from
 * DbOpenHelper.getSyhcDao.
 */
package com.galbedex.cartoon.dao;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.dao.base.BaseDao;
import com.galbedex.cartoon.dao.bean.Syhc;

import java.sql.SQLException;

@SuppressWarnings("rawtypes")
public interface SyhcDao extends BaseDao{

	 /**
	  * The Dao comes first here but second in the two methods below.
	  */
	 boolean isExist(Dao<Syhc, Integer> dao,String tabName) throws SQLException;

	 Syhc selectByTableName(String tabName,Dao<Syhc, Integer> dao)
				throws SQLException ;
	 boolean isUpdateToday(String tabName,Dao<Syhc, Integer> dao)
				throws SQLException ;
}
