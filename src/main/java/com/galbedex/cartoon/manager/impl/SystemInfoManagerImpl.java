/*
 * Fetches about and tips data through the shared GET object and keeps one SystemInfo row in the
 * local database. GetByJson parses a server reply, carries local settings over from the stored row
 * or fills defaults, then replaces every stored row with the new one; GetInfo reads the first row
 * back, or null.
 */
package com.galbedex.cartoon.manager.impl;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.dao.SystemInfoDao;
import com.galbedex.cartoon.dao.bean.SystemInfo;
import com.galbedex.cartoon.dao.impl.SystemInfoDaoImpl;
import com.galbedex.cartoon.manager.SystemInfoManager;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;
import com.galbedex.cartoon.util.SDCardUtil;

import java.sql.SQLException;
import java.util.List;

public class SystemInfoManagerImpl implements SystemInfoManager {

	@Override
	public void GetAboutByOsTypeOrVersion(AsyncHttpResponseHandler async) {
		FactoryManager.getGetObject().GetAboutByOsTypeOrVersion(async);
	}

	@Override
	public void GetAboutTipsOsTypeOrVersion(AsyncHttpResponseHandler async) {
		FactoryManager.getGetObject().GetAboutTipsByOsTypeOrVersion(async);
	}

	@Override
	public void GetByJson(String json, Dao<SystemInfo, Integer> infoDao)
			throws SQLException {
		SystemInfoDao systemDao = new SystemInfoDaoImpl();
		// Drops the first and last character, e.g. a one-element array "[{...}]" becomes "{...}";
		// input shorter than two characters throws.
		String content = json.substring(1, json.length() - 1);
		SystemInfo info = (SystemInfo) FactoryManager.getFromJson().fromJsonIm(content,
				SystemInfo.class);
		if (info != null) {
			List<SystemInfo> list = systemDao.queryAll(infoDao);
			if (list != null && list.size() > 0) {
				// Local settings survive the refresh: these five fields come from the first stored
				// row before the old rows are deleted.
				info.setMaintab_show(list.get(0).getMaintab_show());
				info.setIs_use_net(list.get(0).getIs_use_net());
				info.setDownpath(list.get(0).getDownpath());
				info.setPath(list.get(0).getPath());
				info.setPrefixpath(list.get(0).getPrefixpath());
				for (int i = 0; i < list.size(); i++) {
					systemDao.deleteObject(infoDao, list.get(i));
				}
			} else {
				// No stored row yet, so defaults are used, with paths built from the SD card
				// helper.
				info.setMaintab_show(1);
				info.setIs_use_net(0);
				info.setDownpath(SDCardUtil.getInstance().getAppPath()
						+ "DownloadCache/");
				info.setPath("/cartoon/DownloadCache/");
				String prefixpath = SDCardUtil.getInstance().getSDCardPath();

				info.setPrefixpath(prefixpath);
			}
			systemDao.insertInto(infoDao, info);
		}
	}

	@Override
	public SystemInfo GetTipsByJson(String json) {
		String content = json.substring(1, json.length() - 1);
		SystemInfo info = (SystemInfo) FactoryManager.getFromJson().fromJsonIm(content,
				SystemInfo.class);
		return info;
	}

	@Override
	public SystemInfo GetInfo(Dao<SystemInfo, Integer> infoDao)
			throws SQLException {
		SystemInfoDao systemDao = new SystemInfoDaoImpl();
		List<SystemInfo> list = systemDao.queryAll(infoDao);
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}
}
