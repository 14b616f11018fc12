/*
 * Keeps locally stored feedback answers. insertObject wipes all rows and then inserts the given
 * list, and getFeedBacks finds the answers that share one parent id. Each insert stores a copy
 * holding only parentId, cid, columnText and regtimestr, so the incoming beans' other fields are
 * dropped. Lookups use queryForFieldValues with a map from column name to value.
 */
package com.galbedex.cartoon.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.dao.FeedBackDao;
import com.galbedex.cartoon.dao.bean.FeedBack;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

/**
 * 反馈回答
 */
public class FeedBackDaoImpl implements FeedBackDao {

	@Override
	public void insertObject(Dao connection, List list) throws SQLException {
		Dao<FeedBack, Integer> feedBackdao = connection;
		List<FeedBack> feedBacks = queryAll(feedBackdao);
		int i,j;
		// Old rows are removed one at a time before any insert. Nothing here wraps the two loops
		// together, so a failed insert leaves the table partly filled and the old rows gone.
		if (feedBacks != null && feedBacks.size() > 0 ){
			for ( i = 0 , j = feedBacks.size();i < j;i ++ ){
				FeedBack feedBack = feedBacks.get(i);
				feedBackdao.delete(feedBack);
			}
		}
		if (list != null && list.size() > 0){
			for (i = 0 , j = list.size(); i < j ; i++){
				// A non-FeedBack element throws ClassCastException at this cast.
				FeedBack feedBack = (FeedBack) list.get(i);
				insertInto(feedBackdao , feedBack);
			}
		}
	}

	@Override
	public void insertInto(Dao connection, Object insertBean) throws SQLException {
		Dao<FeedBack, Integer> feedBackdao = connection;
		FeedBack feedBack = (FeedBack) insertBean;
		feedBackdao.create(getFeedBack(feedBack));
	}

	/**
	 * Copies exactly four fields. Because create receives this fresh object, whatever it writes
	 * back never reaches the caller's bean.
	 */
	private FeedBack getFeedBack( FeedBack feedBack ) {
		FeedBack fb = new FeedBack();
		fb.setParentId( feedBack.getParentId());
		fb.setCid(feedBack.getCid());
		fb.setColumnText(feedBack.getColumnText());
		fb.setRegtimestr(feedBack.getRegtimestr());
		return fb;
	}

	@Override
	public List queryAll(Dao connection) throws SQLException {
		Dao<FeedBack, Integer> feedBackdao = connection;
		List<FeedBack> userSystemList = feedBackdao.queryForAll();
		if ( userSystemList == null ) userSystemList = null;
		return userSystemList;
	}

	@Override
	public void updateObject(Dao connection, Object updateBean)		throws SQLException {
		
	}

	@Override
	public void deleteObject(Dao connection, Object deleteBean)
			throws SQLException {
		Dao<FeedBack, Integer> feedBackdao = connection;
		FeedBack feedBack = (FeedBack) deleteBean;
		feedBackdao.delete(feedBack);
	}
	
	/**
	 * 查找反馈答案
	 */
	@Override
	public List<FeedBack> getFeedBacks( Dao<FeedBack,Integer> feedBackDao , int ParentId ) throws SQLException{
		// The key must match the column name "ParentId" exactly. ORMLite returns only rows
		// matching every entry in the map.
		HashMap<String, Object> map = new HashMap<String,Object>();
		map.put("ParentId", ParentId);
		List<FeedBack> fbList = feedBackDao.queryForFieldValues(map);
		// No match gives null rather than an empty list. For example, a parent with no answers
		// returns null.
		if(fbList == null || fbList.size() <= 0)
			fbList = null;
		return fbList;
	}
}
