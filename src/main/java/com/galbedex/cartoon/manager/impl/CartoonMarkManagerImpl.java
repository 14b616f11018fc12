/*
 * Wraps calls to the reading-mark DAO for an ORMLite Dao that the caller supplies, making a fresh
 * CartoonMarkDaoImpl on every call. A SQLException is caught and printed, never thrown, so
 * inserts, updates and deletes fail silently and lookups return null when the query fails.
 */
package com.galbedex.cartoon.manager.impl;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.dao.CartoonMarkDao;
import com.galbedex.cartoon.dao.bean.CartoonMark;
import com.galbedex.cartoon.dao.impl.CartoonMarkDaoImpl;
import com.galbedex.cartoon.manager.CartoonMarkManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CartoonMarkManagerImpl implements CartoonMarkManager {

	@Override
	public void insertMark(Dao<CartoonMark, Integer> all, CartoonMark mark) {
		CartoonMarkDao dao = new CartoonMarkDaoImpl();
		try {
			dao.insertInto(all, mark);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void deleteMarks(Dao<CartoonMark, Integer> all, List<CartoonMark> marks)
	{
		CartoonMarkDao dao = new CartoonMarkDaoImpl();
		try {
			dao.deleteList(all, marks);
		} catch (SQLException e) {
			e.printStackTrace();
		}	
	}
	// 根据漫画名获取阅读历史list
	@Override
	public ArrayList<CartoonMark> getListByproName(Dao all,String proname) {
		CartoonMarkDao dao = new CartoonMarkDaoImpl();
		 ArrayList<CartoonMark> list = null;
			try {
				// The DAO's list is cast to ArrayList, so a result of another List type would
				// throw ClassCastException, which is not caught here. A SQLException leaves the
				// result null.
				list =(ArrayList<CartoonMark>) dao.getListByproName(all, proname);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return list;
	}

	/**
	 * Returns whatever the DAO finds for this name and cpid, or null when the query throws
	 * SQLException.
	 */
	@Override
	public CartoonMark getLastReadinglog(Dao all, String proname,
			Integer cpid) {
		CartoonMarkDao dao = new CartoonMarkDaoImpl();
		 CartoonMark mark = null;
			try {
				mark =dao.getLastReadinglog(all, proname, cpid);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return mark;
	}

	/**
	 * The given mark is written back through the DAO's update, so it must be an existing row for
	 * the update to take effect.
	 */
	@Override
	public void updateLastReadinglog(Dao all,
			CartoonMark cartoonMark) {
		CartoonMarkDao dao = new CartoonMarkDaoImpl();
			try {
				dao.updateObject(all, cartoonMark);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		
	}

	@Override
	public void deleteMark(Dao all, String proname) {
		CartoonMarkDao dao = new CartoonMarkDaoImpl();
		try {
			dao.deleteMark(all, proname);
		} catch (SQLException e) {
			e.printStackTrace();
		}	
		
	}
}
