/*
 * Declares two about-information requests answered through an async handler, and local SystemInfo
 * storage through an ORMLite Dao that GetByJson writes and GetInfo reads.
 */
package com.galbedex.cartoon.manager;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.dao.bean.SystemInfo;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;

import java.sql.SQLException;

public interface SystemInfoManager
{
	/**
	 * 获取关于信息
	 */
	public void GetAboutByOsTypeOrVersion(AsyncHttpResponseHandler handler);
	/**
	 * 获取提示信息
	 */
	public void GetAboutTipsOsTypeOrVersion(AsyncHttpResponseHandler handler);
	/**从本地查询系统信息
	 * @return
	 * @throws SQLException 
	 */
	SystemInfo GetInfo(Dao<SystemInfo, Integer> dao) throws SQLException;
	/****修改或插入数据
	 * @param res
	 * @param dao
	 */
	void GetByJson(String res,Dao<SystemInfo, Integer> dao) throws SQLException;
	/**
	 * Unlike GetByJson, takes no Dao and returns the parsed SystemInfo.
	 */
	SystemInfo GetTipsByJson(String res);
}
