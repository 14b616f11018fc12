package com.galbedex.cartoon.manager;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.dao.bean.Cartoon;
import com.galbedex.cartoon.dao.bean.Catalogue;
import com.galbedex.cartoon.dao.bean.CatalogueOfList;
import com.galbedex.cartoon.dao.bean.HouseCartoon;
import com.galbedex.cartoon.dao.bean.UserSystem;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;

import java.sql.SQLException;
import java.util.List;

/**
 * Bookshelf and collection contract. Local methods act on the HouseCartoon table and throw
 * SQLException. Request methods return nothing and reply through handler. Rows are mostly keyed by
 * uid and pid. DeleAllOfHouseCartoon and DelByPid also take the CatalogueOfList and Catalogue
 * DAOs, so removing a comic touches three tables. UpdataHouse and InserHouse take the same name,
 * cover, type, user and pid, but one takes a Cartoon and the other an existing HouseCartoon.
 */
public interface HouseCartoonManager {
	/**插入从数据库中查询到的书架信息
	 * @param dao
	 * @return
	 */
	public List<HouseCartoon> GetByAsc(String type,Boolean isAsc,Dao<HouseCartoon, Integer> dao) throws SQLException ;
	/**
	 * 判断有无收藏
	 * @param dao
	 * @return
	 * @throws SQLException
	 */
	public HouseCartoon IsCollect(int pid,int uid,Dao<HouseCartoon, Integer> dao) throws SQLException;
	/**
	 * 判断等于id时更改
	 * @param name
	 * @param type
	 * @param cover
	 * @param userSystems
	 * @param cartoon
	 * @param dao
	 * @throws SQLException
	 */
	public void UpdataHouse(String name, int type, String cover,
			UserSystem userSystems,int pid, Cartoon cartoon, Dao<HouseCartoon, Integer> dao)
			throws SQLException;
	/**
	 * 插入数据库更改
	 * @param name
	 * @param cover
	 * @param type
	 * @param userSystems
	 * @param hCartoon
	 * @param dao
	 * @throws SQLException
	 */
	public void InserHouse(String name, String cover, int type,
			UserSystem userSystems,int pid, HouseCartoon hCartoon,
			Dao<HouseCartoon, Integer> dao) throws SQLException;
	/**
	 * 从收藏中删除删除时用
	 * @param houseCartoonId
	 * @param houseCartoon
	 * @throws SQLException
	 */
	void DeleteHouseCartoon(int houseCartoonId,
			Dao<HouseCartoon, Integer> houseCartoon) throws SQLException;
	/**
	 * 到数据库中添加收藏
	 * @param userSystems
	 * @param readPid
	 * @param cartoon
	 * @param houseCartoon
	 * @throws SQLException
	 */
	void InsertHouseCartoon(UserSystem userSystems, int readPid,
			Cartoon  cartoon, Dao<HouseCartoon, Integer> houseCartoon)
			throws SQLException;
	/**处理后台返回的JSON
	 * @param res
	 */
	void InsertByJson(String res,Dao<HouseCartoon, Integer> dao) throws SQLException;
	
	/**
	 * Applies a server reply to existing shelf rows through the given DAO.
	 */
	void UpdateIsNewByJson(String res, Dao<HouseCartoon, Integer> houseCartoon)
			throws SQLException;
	/**
	 * Writes back one row the caller already holds.
	 */
	void UpdateHouseCartoon(HouseCartoon cartoon,
			Dao<HouseCartoon, Integer> houseCartoon) throws SQLException;
	/**
	 * 从收藏中删除删除全部时用
	 * @param uid
	 * @param pid
	 * @throws SQLException
	 */
	void DeleAllOfHouseCartoon(int uid, int pid,Dao<HouseCartoon, Integer> dao, Dao<CatalogueOfList, Integer> listDao,
			Dao<Catalogue, Integer> catalogue)
			throws SQLException;
	/**
	 * 删除记录时用
	 * @param pid
	 * @param uid
	 * @throws SQLException
	 */
	void DeleteRecord(int pid,int uid,Dao<HouseCartoon, Integer> dao) throws SQLException;
	/**
	 * 	获取到该用户的所有收藏的信息
	 * @param uid
	 * @param dao
	 * @return
	 * @throws SQLException
	 */
	public List<HouseCartoon> GetAllHouse(int uid,Dao<HouseCartoon, Integer> dao) throws SQLException;
	/**
	 * 获取本地收藏对象
	 * @return
	 */
	public HouseCartoon getHouseCartoon(int houseCartoonId,Dao<HouseCartoon, Integer> dao) throws SQLException;
	
	/**
	 * 获取收藏信息
	 */
	public void GetShouChangList(int memberId, int pageIndex, int type,
			AsyncHttpResponseHandler handler);
	
	/**
	 * 从收藏中删除删除时(接口)
	 * @param uid
	 * @param pid
	 * @param page
	 * @param dao
	 * @throws SQLException
	 */
	void DelByPid(int uid, int pid, int page, Dao<HouseCartoon, Integer> dao,
			Dao<CatalogueOfList, Integer> listDao,
			Dao<Catalogue, Integer> catalogueDao) throws SQLException;
	/**
	 * 收藏
	 */
	public void ShouChangComic(int comicId, int orderIndex, int pageIndex,
			int memberId, int pageSize, AsyncHttpResponseHandler handler);
	/**
	 * 删除收藏
	 */
	public void CancelCollect(int memberId, int comicId,
			AsyncHttpResponseHandler handler);
	
	/**
	 * 批量更新漫画信息
	 */
	public void ProcessComicShouChangInfo(int memberId, List<HouseCartoon> bookBars,
			AsyncHttpResponseHandler handler);
	/**
	 * 请求服务端更新收藏数据
	 * @param proIds
	 * @param times
	 * @param handler
	 */
	public void GetUpdateData(String proIds, String times,
			AsyncHttpResponseHandler handler);
}
