/*
 * Fetches chapter download data, parses it into CartoonDownload rows and keeps those rows in the
 * local ORMLite store. Database and parse errors are caught and printed instead of thrown, so
 * callers tell failure apart only by a null result.
 */
package com.galbedex.cartoon.manager.impl;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.dao.CartoonDownloadDao;
import com.galbedex.cartoon.dao.bean.CartoonDownload;
import com.galbedex.cartoon.dao.impl.CartoonDownloadDaoImpl;
import com.galbedex.cartoon.manager.DownloadManager;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;
import com.galbedex.cartoon.util.BearException;

import java.sql.SQLException;
import java.util.List;

public class DownloadManagerImpl implements DownloadManager {

	/**
	 * Sends the same GET request as CatalogueManagerImpl.DownloadPro.
	 */
	@Override
	public void getDownloadDate(int proid,String pcid, AsyncHttpResponseHandler async) {
		FactoryManager.getGetObject().DownloadPro(proid,pcid,async);
	}

	/**
	 * Parses the rows and stores them when the list is non-empty. If the insert throws
	 * SQLException, the parsed but unsaved list is still returned. A parse failure or an empty
	 * list returns null.
	 */
	@Override
	public List<CartoonDownload> GetByJson(String strJson, Dao<CartoonDownload, Integer> 
	downloadDao) {
		List<CartoonDownload> list = null;
		try {
			list = FactoryManager.getFromJson().fromJson(strJson,"CartoonDownload");
			CartoonDownloadDao dao = new CartoonDownloadDaoImpl();
			if(list!=null && list.size()>0){
				dao.insertObject(downloadDao, list);
				return list;
			}
		} catch (BearException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
			return list;
		}
		return null;
	}

	/**
	 * Parses without storing, returning null for an empty list or a failed parse.
	 */
	@Override
	public List<CartoonDownload> GetByJson(String strJson) {
		List<CartoonDownload> list;
		try {
			list = FactoryManager.getFromJson().fromJson(strJson,"CartoonDownload");
			if(list!=null && list.size()>0){
				return list;
			}
		} catch (BearException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * A null or empty list is skipped without touching the database, and an insert failure is only
	 * printed.
	 */
	@Override
	public void InsertList(List<CartoonDownload> downList,
			Dao<CartoonDownload, Integer> downloadDao) {
		CartoonDownloadDao dao = new CartoonDownloadDaoImpl();
		if(downList!=null&&downList.size()>0){
			try {
				dao.insertObject(downloadDao, downList);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns every stored download row, or null if the query throws.
	 */
	@Override
	public List<CartoonDownload> GetQueryAll(Dao<CartoonDownload, Integer> downDao) {
		List<CartoonDownload> list = null;
		CartoonDownloadDao dao = new CartoonDownloadDaoImpl();
		try {
			list = dao.queryAll(downDao);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
}
