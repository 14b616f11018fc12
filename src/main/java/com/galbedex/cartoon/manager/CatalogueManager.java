package com.galbedex.cartoon.manager;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.dao.bean.CartoonDownload;
import com.galbedex.cartoon.dao.bean.Catalogue;
import com.galbedex.cartoon.dao.bean.CatalogueOfList;
import com.galbedex.cartoon.dao.bean.CatalogueType;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;

import java.sql.SQLException;
import java.util.List;

/**
 * Chapter catalogue contract. Rows for one pid live in two tables, CatalogueOfList and Catalogue.
 */
public interface CatalogueManager {
		/**
		 * The chapter page arrives only through handler, and getFromJson turns that reply into
		 * chapters.
		 */
		public void GetZhangJieList(int cartoonId, int pageIndex, AsyncHttpResponseHandler handler);
		/**
		 * 根据json获取信息
		 * @param res
		 * @return
		 */
		public List<Catalogue> getFromJson(String res);
		/**
		 * 根据章节目录的pid出入数据库
		 * @param catalogueId
		 * @param dao
		 * @return
		 * @throws SQLException
		 */
		public boolean JudgeByPid(int catalogueId, Dao<Catalogue, Integer> dao)
				throws SQLException;
		/**
		 * 插入数据
		 * @param listOfCata
		 * @param dao
		 * @throws SQLException
		 */
		public void AddToSql(Dao<Catalogue, Integer> dao,
				List<Catalogue> listOfCata) throws SQLException;
		/**
		 * 从所有数据中获取当前pid
		 * @param listAll
		 * @param pid
		 * @return
		 */
		public List<Catalogue> getFromAll(List<CatalogueOfList> listAll, int pid);
		/**
		 * 根据pid查询数据
		 * @param dao
		 * @return
		 */
		public List<CatalogueOfList> getByPid(int pid,
				Dao<CatalogueOfList, Integer> dao,Dao<Catalogue, Integer> dao2) throws SQLException;
		/**
		 * 根据查询到的章节目录查询已下载的内容
		 * @param dao
		 * @param cartoonId
		 * @param page
		 * @return
		 */
		public List<Catalogue> getDownZJ(Dao<CartoonDownload, Integer> dao,
				int cartoonId, int page) throws SQLException;
		/**
		 * 加入数据库中准备处理
		 * @param pid
		 * @param dao
		 * @param list
		 * @throws SQLException 
		 */
		public void ReInserCatalogue(int pid, Dao<Catalogue, Integer> dao,
				List<CatalogueOfList> list) throws SQLException;
		/**
		 * 删除数据库中数据
		 * @param listOfCataDao
		 * @param catalogueDao
		 * @param pid
		 * @throws SQLException 
		 */
		public void deleteByPid(Dao<CatalogueOfList, Integer> listOfCataDao,
				Dao<Catalogue, Integer> catalogueDao, int pid)
				throws SQLException;
		/**
		 * 查找仓库中数据
		 * @param listAll
		 * @param IndexPid
		 * @return
		 */
		public int[] getPosition(List<CatalogueOfList> listAll, int IndexPid);
		
		/**
		 * 下载所需数据
		 * @param pid
		 * @param title
		 * @param handler
		 */
		public void DownloadPro(int pid, String title,
				AsyncHttpResponseHandler handler);
		/**
		 * 获取排序过的类型
		 * @param dao
		 * @param jsonArray
		 * @return
		 * @throws SQLException 
		 */
		public List<CatalogueType> getJson(Dao<CatalogueType, Integer> dao,
				String jsonArray) throws SQLException;
		/**
		 * 获取排序过的章节内容
		 * @param json
		 * @param pid
		 * @param list
		 * @param oldList
		 * @return
		 */
		public List<CatalogueOfList> getListData(String json, int pid,
				List<CatalogueType> list, List<Catalogue> oldList);
		/**
		 * 根据json解析分组
		 * @param res
		 * @return
		 */
		public List<CatalogueType> getFromJsons(String res);
		
		/**判断当前阅读位置
		 * @param selectCid
		 * @param dataList
		 * @return
		 */
		public Catalogue getReadCatalogue(int selectCid, List<Catalogue> dataList);
		/**
		 * 获取漫画目录分组
		 * 
		 * 
		 */
		public void GetZhangJieCategory(AsyncHttpResponseHandler handler);
		
}
