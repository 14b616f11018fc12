/*
 * Feedback contract that adds one typed query to BaseDao, run against the FeedBack Dao passed in,
 * such as DbOpenHelper.getFeedBackDao supplies.
 */
package com.galbedex.cartoon.dao;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.dao.base.BaseDao;
import com.galbedex.cartoon.dao.bean.FeedBack;

import java.sql.SQLException;
import java.util.List;

@SuppressWarnings("rawtypes")
public interface FeedBackDao extends BaseDao{
	/**
	 * 获取意见反馈
	 * @param feedBackDao
	 * @param username
	 * @return
	 * @throws SQLException 
	 */
	List<FeedBack> getFeedBacks(Dao<FeedBack, Integer> feedBackDao, int username) throws SQLException ;
}
