/*
 * Wraps user persistence and user network calls. The database methods each create a new
 * UserSystemDaoImpl over the passed ORMLite Dao, and getUserSystem parses a server reply and
 * caches it there. The network methods replace null or rejected optional values before handing
 * everything to the shared POST or GET object, which reports through the async handler.
 */
package com.galbedex.cartoon.manager.impl;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.dao.UserSystemDao;
import com.galbedex.cartoon.dao.bean.UserSystem;
import com.galbedex.cartoon.dao.impl.UserSystemDaoImpl;
import com.galbedex.cartoon.manager.UserSystemManager;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;
import com.galbedex.cartoon.util.Formater;

import java.sql.SQLException;

public class UserSystemManagerImpl implements UserSystemManager {

	@Override
	public void addToUser(Dao<UserSystem, Integer> simpledatadao, UserSystem user)
			throws SQLException {
		UserSystemDao userDao = new UserSystemDaoImpl();
		userDao.insertInto(simpledatadao, user);
	}

	@Override
	public void updateToUser(Dao<UserSystem, Integer> simpledatadao,
			UserSystem user) throws SQLException {
		UserSystemDao userDao = new UserSystemDaoImpl();
		userDao.updateObject(simpledatadao, user);
	}

	@Override
	public UserSystem getUserSystem(Dao<UserSystem, Integer> simpledatadao,
			String content) throws SQLException {
		// Strips the first and last character before parsing, so content needs at least two
		// characters; a null parse result is returned without being saved.
		String json = content.substring(1, content.length() - 1);
		UserSystem us = (UserSystem) FactoryManager.getFromJson().fromJsonIm(json,
				UserSystem.class);
		if (us != null) {
			// 缓存到数据库
			UserSystemDao userDao = new UserSystemDaoImpl();
			userDao.insertInto(simpledatadao, us);
		}
		return us;
	}

	@Override
	public void deleteUserSystem(Dao<UserSystem, Integer> simpledatadao)
			throws SQLException {
		UserSystemDao userDao = new UserSystemDaoImpl();
		userDao.deleteAll(simpledatadao);
	}

	@Override
	public UserSystem getUser(Dao<UserSystem, Integer> simpledatadao)
			throws SQLException {
		UserSystemDao userDao = new UserSystemDaoImpl();
		// Returns whatever the DAO yields, null included.
		UserSystem us = userDao.getUserSystem(simpledatadao);
		if (us == null) {
			us = null;
		}
		return us;
	}

	@Override
	public void GetUserIsExist(String sourcekey, AsyncHttpResponseHandler async) {
		FactoryManager.getGetObject().GetUserIsExist(sourcekey, async);
	}

	@Override
	public void userRegister(String drive_key, String source,
			String sourcekey, String userimg, String username, int sex,
			String address, String birthday, String qianming,
			AsyncHttpResponseHandler async) {
		// Null values become empty strings so these fields are sent non-null.
		if (drive_key == null) {
			drive_key = "";
		}
		if (address == null) {
			address = "";
		}
		// A null, empty or "0" birthday, or one that Formater.isDateStringValid rejects, is
		// replaced by the current time from Formater.
		if (birthday == null || birthday.equals("") || birthday.equals("0")) {
			birthday = Formater.returnNowTime();
		} else {
			if (!Formater.isDateStringValid(birthday)) {
				birthday = Formater.returnNowTime();
			}
		}
		if (qianming == null) {
			qianming = "";
		}
		FactoryManager.getPostObject().userRegister(drive_key, source, sourcekey, userimg, username,
				sex, address, birthday, qianming, async);
	}

	@Override
	public void EditUserInfo(String source, String sourcekey, String userimg,
			String username, int sex, String address, String birthday,
			String qianming, int show_twitter, int show_shouchang,
			String push_userid, String push_channel_id,
			AsyncHttpResponseHandler async) {
		// Only the push ids are normalised here; the other fields are passed through unchanged,
		// unlike in userRegister.
		if (push_userid == null) {
			push_userid = "";
		}
		if (push_channel_id == null) {
			push_channel_id = "";
		}
		FactoryManager.getPostObject().EditUserInfo(source, sourcekey, userimg, username, sex, address,
				birthday, qianming, show_twitter, show_shouchang, push_userid,
				push_channel_id, async);
	}
}
