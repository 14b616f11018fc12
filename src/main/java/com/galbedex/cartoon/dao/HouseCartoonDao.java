package com.galbedex.cartoon.dao;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.dao.base.BaseDao;
import com.galbedex.cartoon.dao.bean.Cartoon;
import com.galbedex.cartoon.dao.bean.HouseCartoon;

import java.sql.SQLException;
import java.util.List;

/**
 * Each method suppresses raw types separately rather than once on the interface. In GetByAsc, asc
 * is a boxed Boolean, so a null argument is possible. UpdateIsNewHouseCartoon takes a list of
 * Cartoon, not HouseCartoon, along with the HouseCartoon Dao.
 */
public interface HouseCartoonDao extends BaseDao{

	/**
	 * 按指定字段排序查询所有HouseCartoon信息
	 * @param orderBy
	 * @param asc
	 * @param houseCartoonDao
	 * @return
	 * @throws SQLException 
	 */
	@SuppressWarnings("rawtypes")
	List<HouseCartoon> GetByAsc(String orderBy, Boolean asc,
			Dao<HouseCartoon, Integer> houseCartoonDao) throws SQLException;
	
	/**
	 * 根据typeid获取书籍列表
	 * @param typeid
	 * @param houseCartoonDao
	 * @return
	 * @throws SQLException
	 */
	@SuppressWarnings("rawtypes")
	List<HouseCartoon> GetByTypeId(int typeid, Dao<HouseCartoon, Integer> houseCartoonDao)
			throws SQLException;
	
	/**
	 * 插入数据
	 * @param houseCartoonDao
	 * @param houseListTemp
	 * @throws SQLException 
	 */
	@SuppressWarnings("rawtypes")
	void InsertHouseCartoon(Dao<HouseCartoon, Integer> houseCartoonDao,
			List<HouseCartoon> houseListTemp) throws SQLException;
	
	/**
	 * 判断房子中是否存在同pid的HouseCartoon
	 * @param houseCartoonDao
	 * @param houseCartoon
	 * @return
	 * @throws SQLException 
	 */
	@SuppressWarnings("rawtypes")
	boolean JudgeIsExit(Dao<HouseCartoon, Integer> houseCartoonDao,
			HouseCartoon houseCartoon) throws SQLException;
	
	/**
	 * 根据proid更新新书信息
	 * @param houseCartoonDao
	 * @param houseBohNew
	 * @param proId
	 * @throws SQLException 
	 */
	@SuppressWarnings("rawtypes")
	void UpdateIsNewHouseCartoon(Dao<HouseCartoon, Integer> houseCartoonDao,
			List<Cartoon> houseBohNew,int proId) throws SQLException;
	
	/**
	 * 根据pid获取loghouse
	 * @param pid
	 * @param houseid
	 * @param houseCartoonDao
	 * @return
	 * @throws SQLException
	 */
	@SuppressWarnings("rawtypes")
	HouseCartoon GetByPid(int pid, int houseid,
			Dao<HouseCartoon, Integer> houseCartoonDao) throws SQLException;
}
