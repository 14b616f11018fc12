/*
 * Query contract for CartoonDownload rows. Every method takes the Dao to run against rather than
 * holding one, such as the cached Dao from DbOpenHelper.getCartoonDownloadDao.
 */
package com.galbedex.cartoon.dao;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.dao.base.BaseDao;
import com.galbedex.cartoon.dao.bean.CartoonDownload;

import java.sql.SQLException;
import java.util.List;

@SuppressWarnings("rawtypes")
public interface CartoonDownloadDao extends BaseDao{

	boolean JudgeIsExit(Dao<CartoonDownload, Integer> cartoonDownDao,CartoonDownload down)
			throws SQLException ;

	List<CartoonDownload> getCartoonDownload(
			Dao<CartoonDownload, Integer> cartoonDownDao, int cartoonId,int zj_type)
			throws SQLException ;

	List<Integer> getDownZJ(Dao<CartoonDownload, Integer> cartoonDownDao,
			int cartoonId) throws SQLException;

	List<CartoonDownload> getDownloaded(
			Dao<CartoonDownload, Integer> cartoonDownDao, int cartoonId)
			throws SQLException;

	/**
	 * Takes no cartoon id, so it works over the whole CartoonDownload table, as getZJSize below
	 * does too.
	 */
	boolean JudgeIsSM(Dao<CartoonDownload, Integer> cartoonDownDao) throws SQLException;

	int getZJSize(Dao<CartoonDownload, Integer> cartoonDownDao) throws SQLException;


}
