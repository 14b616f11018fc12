package com.galbedex.cartoon.dao;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.dao.base.BaseDao;
import com.galbedex.cartoon.dao.bean.Catalogue;

import java.sql.SQLException;
import java.util.List;

/**
 * The methods here take a typed Dao. Most of them take pid first and the Dao last, while the other
 * interfaces mostly put the Dao first.
 */
public interface CatalogueDao extends BaseDao{

	/**
	 * 根据pid获取详细章节信息
	 * @param pid
	 * @param catalogueDao
	 * @return
	 * @throws SQLException 
	 */
	List<Catalogue> getByPid(int pid, Dao<Catalogue, Integer> catalogueDao)
			throws SQLException;

	/**
	 * 删除多余的章节信息
	 * @param pid
	 * @param catalogueDao
	 * @throws SQLException
	 */
	void deleteByPid(int pid, Dao<Catalogue, Integer> catalogueDao)
			throws SQLException;

	/**
	 * 判断章节详细信息表是否存在
	 * @param pid
	 * @param catalogueDao
	 * @return
	 * @throws SQLException
	 */
	boolean judgeByPid(int pid, Dao<Catalogue, Integer> catalogueDao)
			throws SQLException;

	/**
	 * Here houseid and myIndex come before the Dao, matching getByPid rather than
	 * CatalogueOfListDao.
	 */
	List<Catalogue> GetByPidAndTypeId(int houseid, int myIndex,
			Dao<Catalogue, Integer> catalogueDao) throws SQLException;



}
