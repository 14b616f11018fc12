/*
 * Declares user requests to the server (existence check, registration and profile edit), whose
 * responses arrive through an AsyncHttpResponseHandler, and local storage of UserSystem rows
 * through a caller-supplied Dao. Every local method declares SQLException.
 */
package com.galbedex.cartoon.manager;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.dao.bean.UserSystem;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;

import java.sql.SQLException;

public interface UserSystemManager {
	/**
	 * 验证用户是否存在
	 */
	public void GetUserIsExist(String userName, AsyncHttpResponseHandler handler);
	/**
	 * 用户注册
	 */
	public void userRegister(String userName,String nickName,String email,String phone,String birthday,int level,
							 String address,String password,String avatar,AsyncHttpResponseHandler handler);
	/**
	 * Takes the full profile, including status, signature, gender and favourite, which
	 * registration does not accept, and takes no password.
	 */
	public void EditUserInfo(String userName, String nickName,String email,String phone, int status, String birthday,
							 String address,String signature,int gender,int level,String favourite,String avatar,AsyncHttpResponseHandler handler);
	/**
	 * 插入数据库
	 * @param dao
	 * @param userSystem
	 * @throws SQLException
	 */
	public void addToUser(Dao<UserSystem, Integer> dao, UserSystem userSystem) throws SQLException;
    /**
     * 首先在数据库中查询数据，存在则更新，不存在则插入
     * @param dao
     * @param userSystem
     * @throws SQLException
     */
	public void updateToUser(Dao<UserSystem, Integer> dao, UserSystem userSystem) throws SQLException;

	public UserSystem getUserSystem(Dao<UserSystem, Integer> dao, String userName) throws SQLException;
	/**
	 * Takes only the Dao, with no user name to pick a row.
	 */
	public void deleteUserSystem(Dao<UserSystem, Integer> dao) throws SQLException;
	/**
	 * Takes only the Dao, unlike getUserSystem, which also takes a user name.
	 */
	public UserSystem getUser(Dao<UserSystem, Integer> dao) throws SQLException;
}
