/*
 * Keeps the logged-in user's records through an ORMLite Dao handed to every call, which each
 * method casts to a UserSystem Dao with Integer keys. insertObject replaces the whole table: it
 * reads every row through queryAll, deletes each one, then stores a copy of each given element
 * made by the private getUserSystem, which also sets the login flag and a source icon.
 * getUserSystem(Dao) reads back the first stored row, while updateObject, deleteObject and
 * deleteAll work on rows already stored.
 */
package com.galbedex.cartoon.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.UserSystemDao;
import com.galbedex.cartoon.dao.bean.UserSystem;

import java.sql.SQLException;
import java.util.List;

public class UserSystemDaoImpl implements UserSystemDao {

	
	
	@Override
	public void insertObject(Dao simpledatadao,List list) throws SQLException {
		Dao<UserSystem, Integer> dao=(Dao<UserSystem, Integer>) simpledatadao;
		List<UserSystem> UserSystemlist= queryAll(dao);
		if (UserSystemlist!=null&&UserSystemlist.size()>0) {
			int len = UserSystemlist.size();
			for (int i = 0; i < len; i++) {
				dao.delete(UserSystemlist.get(i));
			}
		}
		if(list!=null&&list.size()>0){
			int len = list.size();
			for (int i = 0; i < len; i++) {
				insertInto(dao,list.get(i));
			}
		}
	}

	@Override
	public void insertInto(Dao simpledatadao,Object obj) throws SQLException {
		Dao<UserSystem, Integer> dao=(Dao<UserSystem, Integer>) simpledatadao;
		UserSystem userSystem=(UserSystem) obj;
		// A new copy is stored, not obj itself, so the login flag and icon are set on the stored
		// row and not on obj.
		dao.create(getUserSystem(userSystem));
	}

	@Override
	public List queryAll(Dao simpledatadao) throws SQLException {
		Dao<UserSystem, Integer> dao=(Dao<UserSystem, Integer>) simpledatadao;
		List<UserSystem> list=dao.queryForAll();
		List<UserSystem> userList = list == null ? null : list;
		return userList;
	}

	@Override
	public UserSystem getUserSystem(Dao simpledatadao) throws SQLException {
		UserSystem userSystem=null;
		List<UserSystem> list = this.queryAll(simpledatadao);
		// When no rows exist the result stays null. With three rows, only the second (index 1) is
		// deleted, the first is returned and the third stays stored.
		if(list != null && list.size() > 0){
			if(list.size()>1){
				deleteObject(simpledatadao, list.get(1));
			}
			userSystem = list.get(0);
		}
		return userSystem;
	}

	@Override
	public void updateObject(Dao simpledatadao,Object obj) throws SQLException {
		Dao<UserSystem, Integer> dao=(Dao<UserSystem, Integer>) simpledatadao;
		UserSystem userSystem=(UserSystem) obj;
		dao.update(userSystem);
	}
	
	@Override
	public void deleteObject(Dao simpledatadao,Object obj)throws SQLException{
		Dao<UserSystem, Integer> dao=(Dao<UserSystem, Integer>) simpledatadao;
		UserSystem userSystem=(UserSystem) obj;
		dao.delete(userSystem);
	}
	
	/**
	 * Copies the user fields one by one, then picks the icon from the source string; a source
	 * matching none of the four values leaves typeImgID unset. isLogin is set to 1 on every copy.
	 */
	private UserSystem getUserSystem(UserSystem us){
		UserSystem userSystem=new UserSystem();
		//获取uid
		userSystem.setUid(us.getUid());
		//获取用户头像
		userSystem.setUserImg(us.getUserImg());
		//获取用户名称
		userSystem.setUserName(us.getUserName());
		//获取当前登录用户的性别
		userSystem.setSex(us.getSex());
		//获取用户的生日
		userSystem.setShengRi(us.getShengRi());
		//获取个性签名
		userSystem.setQianMing(us.getQianMing());
		//获取所在地址
		userSystem.setAddress(us.getAddress());
		//登录类型
		userSystem.setSource(us.getSource());
		//登录的key
		userSystem.setSourcekey(us.getSourcekey());
		
		if(userSystem.getSource().equals("sinaweibo")){//新浪微博
			userSystem.setTypeImgID(R.drawable.logo_sina_32);
		}else if(userSystem.getSource().equals("qqweibo")){//腾讯qq
			userSystem.setTypeImgID(R.drawable.logo_tencent_32);
		}else if(userSystem.getSource().equals("baidu")){//百度facebook
			userSystem.setTypeImgID(R.drawable.logo_facebook_32);
		}else if(userSystem.getSource().equals("localhost")){//手机号登录
			userSystem.setTypeImgID(R.drawable.one_login);
		}
		//获取该用户的书架数据显示方式
		userSystem.setShow_shouchang(us.getShow_shouchang());
		//获取改用户的推送模式
		userSystem.setShow_twitter(us.getShow_twitter());
		//设置该用户为登录状态
		userSystem.setIsLogin(1);
		
		//获取推送的Channel id
		userSystem.setPush_channel_id(us.getPush_channel_id());
        //获取推送的用户 id
		userSystem.setPush_userid(us.getPush_userid());
		
		return userSystem;
	}

	@Override
	public void deleteAll(Dao simpledatadao) throws SQLException {
		Dao<UserSystem, Integer> dao=(Dao<UserSystem, Integer>) simpledatadao;
		List<UserSystem> UserSystemlist= queryAll(dao);
		if (UserSystemlist!=null&&UserSystemlist.size()>0) {
			int len = UserSystemlist.size();
			for (int i = 0; i < len; i++) {
				dao.delete(UserSystemlist.get(i));
			}
		}
	}
}
