package com.galbedex.cartoon.manager;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.dao.bean.FeedBack;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;

import java.sql.SQLException;
import java.util.List;

/**
 * Feedback contract. AddFeedBack and GetFeedBackCategory reply through handler. The two getters
 * read the local FeedBack table and throw SQLException. GetByJson takes the DAO but declares no
 * checked exception.
 */
public interface FeedBackManager {
	/**
	 * 提交反馈
	 */
	public void AddFeedBack(int categoryId, String tips, String contact,
							AsyncHttpResponseHandler handler);
	/**
	 * 获取反馈分类
	 */
	public void GetFeedBackCategory(AsyncHttpResponseHandler handler);
	
	/**
	 * 从数据库父节点中查询数据
	 * @param dao
	 * @return
	 * @throws SQLException
	 */
	List<FeedBack> GetByParentId(int parentId,Dao<FeedBack, Integer> dao) throws SQLException;
	/**
	 * 从数据库子节点中查询数据
	 * @param dao
	 * @return
	 * @throws SQLException
	 */
	FeedBack getByCid(Dao<FeedBack, Integer> dao) throws SQLException;
	
	/**
	 * json转成list
	 * @param res
	 * @return
	 */
	List<FeedBack> GetByJson(String res, Dao<FeedBack, Integer> dao);
	
}
