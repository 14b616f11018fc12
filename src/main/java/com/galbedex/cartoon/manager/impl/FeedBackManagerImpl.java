/*
 * Routes feedback calls either to the shared HTTP request objects from FactoryManager or to a
 * local table through FeedBackDaoImpl. The network methods return nothing and report only through
 * the supplied AsyncHttpResponseHandler. The local methods parse, store or query FeedBack rows and
 * return null instead of an empty list.
 */
package com.galbedex.cartoon.manager.impl;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.dao.FeedBackDao;
import com.galbedex.cartoon.dao.bean.FeedBack;
import com.galbedex.cartoon.dao.impl.FeedBackDaoImpl;
import com.galbedex.cartoon.manager.FeedBackManager;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;
import com.galbedex.cartoon.util.BearException;

import java.sql.SQLException;
import java.util.List;

public class FeedBackManagerImpl implements FeedBackManager {

	@Override
	public void GetFeedBackCategory(AsyncHttpResponseHandler async) {
		FactoryManager.getGetObject().GetFeedBackCategory(async);
	}

	@Override
	public void AddFeedBack(int fType, String fContent, String fContact,
			AsyncHttpResponseHandler async) {
		FactoryManager.getPostObject().AddFeedBack(fType, fContent, fContact,
				async);
	}

	/**
	 * Parses the JSON as FeedBack records, stores them through the given Dao and returns that same
	 * list. A null or empty parse result, a parse error or a failed insert each yield null, and
	 * the exception is only printed.
	 */
	@Override
	public List<FeedBack> GetByJson(String json, Dao<FeedBack, Integer> feedDao) {
		try {
			List<FeedBack> list = FactoryManager.getFromJson().fromJson(json,
					"FeedBack");
			FeedBackDao dao=new FeedBackDaoImpl();
			if (list != null && list.size() > 0) {
				dao.insertObject(feedDao, list);
				return list;
			}
		} catch (BearException e) {
			e.printStackTrace();
		}catch(SQLException e){
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public FeedBack getByCid(Dao<FeedBack, Integer> feedDao)throws SQLException  {
		FeedBackDao dao=new FeedBackDaoImpl();
		// This is the same query as GetByParentId with a parent id of 0, and only the first row is
		// returned.
		List<FeedBack> list=dao.getFeedBacks(feedDao, 0);
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	@Override
	public List<FeedBack> GetByParentId(int ParentId,
			Dao<FeedBack, Integer> feedDao) throws SQLException{
		FeedBackDao dao=new FeedBackDaoImpl();
		List<FeedBack> list=dao.getFeedBacks(feedDao, ParentId);
		if (list != null && list.size() > 0) {
			return list;
		}
		return null;
	}

}
