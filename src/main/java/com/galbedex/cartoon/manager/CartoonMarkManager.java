/*
 * Declares bookmark operations on CartoonMark records; each method receives its ORMLite Dao from
 * the caller, and none declares SQLException.
 */
package com.galbedex.cartoon.manager;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.dao.bean.CartoonMark;

import java.util.List;

/**
 * 漫画书签管理
 * */
public interface CartoonMarkManager {
	/**
	 * 获取书签列表
	 */
	public List getListByproName(Dao mDao, String proName);
	/**
	 * 添加书签
	 */
	public void insertMark(Dao<CartoonMark, Integer> mDao, CartoonMark mark);
	/**
	 * 删除书签
	 */
	public void deleteMark(Dao mDao, String updateProName);
	/**
	 * Deletes a whole list of marks in one call through a typed Dao.
	 */
	public void deleteMarks(Dao<CartoonMark, Integer> mDao, List<CartoonMark> list);
	public void updateLastReadinglog(Dao mDao, CartoonMark mark);
	
	/**
	 * cid is a boxed Integer, so callers may pass null.
	 */
	public CartoonMark getLastReadinglog(Dao mDao, String proName, Integer cid);
}
