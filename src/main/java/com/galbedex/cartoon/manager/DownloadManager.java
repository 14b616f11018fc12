/*
 * Declares a download request answered through an async handler, parsing of JSON into
 * CartoonDownload lists, and reading and writing those lists with an ORMLite Dao.
 */
package com.galbedex.cartoon.manager;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.dao.bean.CartoonDownload;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;

import java.util.List;

public interface DownloadManager {
	public void getDownloadDate(int downTime, String downJson,
			AsyncHttpResponseHandler handler);

	List<CartoonDownload> GetByJson(String res);

	List<CartoonDownload> GetQueryAll(Dao<CartoonDownload, Integer> dao);

	/**
	 * Overloads GetByJson with an extra Dao parameter.
	 */
	List<CartoonDownload> GetByJson(String res,
			Dao<CartoonDownload, Integer> dao);

	void InsertList(List<CartoonDownload> list,
			Dao<CartoonDownload, Integer> dao);
}
