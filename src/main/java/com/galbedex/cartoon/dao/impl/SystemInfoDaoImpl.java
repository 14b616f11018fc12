/*
 * Holds the app's system information rows through a caller-supplied ORMLite Dao. insertObject
 * replaces the whole table with the given list: it reads all rows, deletes them one by one, then
 * inserts each new bean as a copy built by getSystemInfo. updateObject and deleteObject pass the
 * given bean straight to the Dao. getById looks up a row by the "id" column.
 */
package com.galbedex.cartoon.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.dao.SystemInfoDao;
import com.galbedex.cartoon.dao.bean.SystemInfo;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class SystemInfoDaoImpl implements SystemInfoDao {

	@Override
	public void insertObject(Dao connection, List list) throws SQLException {
		Dao<SystemInfo, Integer> SystemInfodao = connection;
		// queryAll passes the Dao's result through unchanged. An empty table gives an empty list,
		// and the guard below then skips deletion.
		List<SystemInfo> systemInfos = queryAll(SystemInfodao);
		int i,j;
		if (systemInfos != null && systemInfos.size() > 0){
			for ( i = 0 , j = systemInfos.size(); i < j ; i++){
				SystemInfo systemInfo = systemInfos.get(i);
				SystemInfodao.delete(systemInfo);
			}
		}
		if (list != null && list.size() > 0 ){
			for ( i = 0 , j = list.size() ; i < j ; i ++ ){
				// An element of another type throws ClassCastException here, after the old rows
				// were already deleted.
				SystemInfo systemInfo = (SystemInfo) list.get(i);
				insertInto(SystemInfodao, systemInfo);
			}
		}
	}

	@Override
	public void insertInto(Dao connection, Object insertBean) throws SQLException {
		Dao<SystemInfo, Integer> SystemInfodao = connection;
		SystemInfo SystemInfo = (SystemInfo) insertBean;
		SystemInfodao.create(getSystemInfo( SystemInfo ));
	}
	
	/**
	 * Copies 16 fields, including id, so the new row keeps the source bean's id. Because
	 * insertObject deletes every old row first, ids from the new list do not meet leftover rows.
	 */
	private SystemInfo getSystemInfo( SystemInfo systemInfo ) {
		SystemInfo bb = new SystemInfo();
		bb.setId(systemInfo.getId());
		bb.setAbout(systemInfo.getAbout());
		bb.setApk_size(systemInfo.getApk_size());
		bb.setApk_url(systemInfo.getApk_url());
		bb.setCopyright(systemInfo.getCopyright());
		bb.setDescription(systemInfo.getDescription());
		bb.setImprover(systemInfo.getImprover());
		bb.setOstype(systemInfo.getOstype());
		bb.setVersion(systemInfo.getVersion());
		bb.setTab_show(systemInfo.getTab_show());
		bb.setMaintab_show(systemInfo.getMaintab_show());
		bb.setIs_use_net(systemInfo.getIs_use_net());
		bb.setDownpath(systemInfo.getDownpath());
		bb.setPath(systemInfo.getPath());
		bb.setPrefixpath(systemInfo.getPrefixpath());
		bb.setIs_login(systemInfo.isIs_login());
		return bb;
	}
	
	@Override
	public List queryAll(Dao connection) throws SQLException {
		Dao<SystemInfo, Integer> SystemInfodao = connection;
		List<SystemInfo> userSystemList = SystemInfodao.queryForAll();
		if ( userSystemList==null )userSystemList=null;
		return userSystemList;
	}

	@Override
	public void updateObject(Dao connection, Object updateBean) throws SQLException {
		Dao<SystemInfo, Integer> SystemInfodao = connection;
		SystemInfo us = (SystemInfo) updateBean;
		// update matches the stored row by the bean's id. A bean read from this table updates that
		// row in place.
		SystemInfodao.update(us);
	}
	@Override
	public void deleteObject(Dao connection, Object deleteBean)	throws SQLException {
		Dao<SystemInfo, Integer> SystemInfodao = connection;
		SystemInfo us = (SystemInfo) deleteBean;
		SystemInfodao.delete(us);
	}
	
	@Override
	public SystemInfo getById( int Id, Dao<SystemInfo,Integer> systemId ) throws SQLException{
		HashMap<String, Object> map = new HashMap<String,Object>();
		map.put("id", Id);
		List<SystemInfo> systemInfos = systemId.queryForFieldValues(map);
		// Returns the first row whose "id" column equals Id, or null when none matches. The
		// parameter named systemId is the table's Dao, not an id.
		return systemInfos!=null && systemInfos.size()>0?systemInfos.get(0):null;
	}
}
