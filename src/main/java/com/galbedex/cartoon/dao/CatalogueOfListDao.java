package com.galbedex.cartoon.dao;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.dao.base.BaseDao;
import com.galbedex.cartoon.dao.bean.CatalogueOfList;

import java.sql.SQLException;
import java.util.List;

/**
 * deleteByPid here takes the Dao first and pid second, the reverse of CatalogueDao.deleteByPid.
 * Both take (int, Dao), so check the order when calling either one.
 */
public interface CatalogueOfListDao extends BaseDao{

	/**
	 * 根据pid获取章节列表信息
	 * @param pid
	 * @param catalogueOfListDao
	 * @return
	 * @throws SQLException 
	 */
	List<CatalogueOfList> GetCatalogueOfList(
			Dao<CatalogueOfList, Integer> catalogueOfListDao, int pid) throws SQLException;

	/**
	 * 判断章节列表是否存在
	 * @param catalogueOfListDao
	 * @param pid
	 * @return
	 * @throws SQLException
	 */
	boolean JudgeByPid(Dao<CatalogueOfList, Integer> catalogueOfListDao, int pid)
			throws SQLException;

	/**
	 * 更新章节列表
	 * @param catalogueOfListDao
	 * @param pid
	 * @param catalogueOfListShow
	 * @throws SQLException 
	 */
	void ReInsertList(Dao<CatalogueOfList, Integer> catalogueOfListDao,
			int pid, List<CatalogueOfList> catalogueOfListShow) throws SQLException;

	/**
	 * 删除章节列表中已存在的pid
	 * @param catalogueOfListDao
	 * @param pid
	 * @throws SQLException
	 */
	void deleteByPid(Dao<CatalogueOfList, Integer> catalogueOfListDao, int pid)
			throws SQLException;


}
