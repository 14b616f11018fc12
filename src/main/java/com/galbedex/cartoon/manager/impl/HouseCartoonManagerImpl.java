/*
 * Keeps the local HouseCartoon table in step with cartoon data and forwards related network
 * requests through FactoryManager. Rows are keyed by pid and a typeId, and lookups go through
 * IsCollect and GetAllHouse, which the delete and fetch methods here reuse. When a pid has no row
 * under a second typeId, the delete methods also clear its catalogue data through the catalogue
 * manager. Insert methods either build a HouseCartoon from a Cartoon or fill a given one, stamp it
 * with the current time and user, and hand it to HouseCartoonDaoImpl. Network methods only pass
 * their arguments on to the shared post or get object.
 */
package com.galbedex.cartoon.manager.impl;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.dao.HouseCartoonDao;
import com.galbedex.cartoon.dao.bean.Cartoon;
import com.galbedex.cartoon.dao.bean.Catalogue;
import com.galbedex.cartoon.dao.bean.CatalogueOfList;
import com.galbedex.cartoon.dao.bean.HouseCartoon;
import com.galbedex.cartoon.dao.bean.UserSystem;
import com.galbedex.cartoon.dao.impl.HouseCartoonDaoImpl;
import com.galbedex.cartoon.manager.HouseCartoonManager;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;
import com.galbedex.cartoon.util.BearException;
import com.galbedex.cartoon.util.Formater;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HouseCartoonManagerImpl implements HouseCartoonManager {

	/**
	 * Returns the row that matches both pid and typeId, or null when the DAO finds none.
	 */
	@Override
	public HouseCartoon IsCollect(int pid, int typeId,
			Dao<HouseCartoon, Integer> cartoonDao) throws SQLException {
		HouseCartoonDao dao = new HouseCartoonDaoImpl();
		HouseCartoon bean = dao.GetByPid(pid, typeId, cartoonDao);
		if (bean != null) {
			return bean;
		}
		return null;
	}

	/**
	 * Gives null rather than an empty list when no row has this typeId, so callers here test for
	 * null before looping.
	 */
	@Override
	public List<HouseCartoon> GetAllHouse(int typeId,
			Dao<HouseCartoon, Integer> cartoonDao) throws SQLException {
		HouseCartoonDao dao = new HouseCartoonDaoImpl();
		List<HouseCartoon> list = dao.GetByTypeId(typeId, cartoonDao);
		if (list != null && list.size() > 0) {
			return list;
		}
		return null;
	}

	@Override
	public void DeleAllOfHouseCartoon(int typeId, int selId,
			Dao<HouseCartoon, Integer> cartoonDao,
			Dao<CatalogueOfList, Integer> cataDao,
			Dao<Catalogue, Integer> logueDao) throws SQLException {
		// The list is read before DeleteHouseCartoon runs at the end, because doing the delete
		// first would leave nothing to check. Example with typeId 0 and selId 1: pid 5, stored
		// under both, keeps its catalogue data, while pid 7, stored only under 0, has its
		// catalogue data deleted.
		List<HouseCartoon> list = this.GetAllHouse(typeId, cartoonDao);
		if (list != null && list.size() > 0) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				int pid = list.get(i).getPid();
				HouseCartoon hc = this.IsCollect(pid, selId, cartoonDao);
				if (hc == null) {
					// 如果收藏库没有数据，删除此目录不了的数据
					FactoryManager.getCatalogueManager().deleteByPid(cataDao,
							logueDao, pid);
				}

			}

		}
		// 删除该类型下的所有数据
		this.DeleteHouseCartoon(typeId, cartoonDao);
	}

	@Override
	public void DeleteHouseCartoon(int typeId,
			Dao<HouseCartoon, Integer> cartoonDao) throws SQLException {
		// Rows are removed one at a time from the fetched list, and when no row has this typeId
		// nothing happens.
		List<HouseCartoon> list = this.GetAllHouse(typeId, cartoonDao);
		HouseCartoonDao dao = new HouseCartoonDaoImpl();
		if (list != null && list.size() > 0) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				dao.deleteObject(cartoonDao, list.get(i));
			}

		}
	}

	@Override
	public void DelByPid(int pid, int typeId, int delid,
			Dao<HouseCartoon, Integer> cartoonDao,
			Dao<CatalogueOfList, Integer> cataDao,
			Dao<Catalogue, Integer> logueDao) throws SQLException {
		// The catalogue data for pid is kept only if a row still exists under delid. The row under
		// typeId is then deleted if present, whatever the result of the first check.
		HouseCartoon hc = this.IsCollect(pid, delid, cartoonDao);
		if (hc == null) {
			// 如果收藏库没有数据，删除此目录不了的数据
			FactoryManager.getCatalogueManager().deleteByPid(cataDao, logueDao,
					pid);
		}
		HouseCartoon bean = this.IsCollect(pid, typeId, cartoonDao);
		HouseCartoonDao dao = new HouseCartoonDaoImpl();
		if (bean != null) {
			dao.deleteObject(cartoonDao, bean);
		}
	}

	@Override
	public void GetShouChangList(int pageSize, int currentPage, int userId,
			AsyncHttpResponseHandler async) {
		FactoryManager.getGetObject().GetShouChangList(pageSize, currentPage,
				userId, async);
	}

	@Override
	public void InsertByJson(String json, Dao<HouseCartoon, Integer> cartoonDao)
			throws SQLException {
		try {
			// A parse error is printed and swallowed, so nothing is inserted, while an
			// SQLException from the insert reaches the caller.
			List<HouseCartoon> list = FactoryManager.getFromJson().fromJson(
					json, "HouseCartoon");
			HouseCartoonDao dao = new HouseCartoonDaoImpl();
			dao.InsertHouseCartoon(cartoonDao, list);
		} catch (BearException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void UpdateHouseCartoon(HouseCartoon bean,
			Dao<HouseCartoon, Integer> cartoonDao) throws SQLException {
		HouseCartoonDao dao = new HouseCartoonDaoImpl();
		dao.updateObject(cartoonDao, bean);

	}

	@Override
	public void UpdateIsNewByJson(String json,
			Dao<HouseCartoon, Integer> cartoonDao) throws SQLException {
		try {
			// The JSON is parsed as Cartoon records, not HouseCartoon, and passed to the DAO with
			// the flag value 1.
			List<Cartoon> list = FactoryManager.getFromJson().fromJson(json,
					"Cartoon");
			HouseCartoonDao dao = new HouseCartoonDaoImpl();
			dao.UpdateIsNewHouseCartoon(cartoonDao, list, 1);
		} catch (BearException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a new row from cartoonBean with the read page starting at 1. Its chapter list must
	 * not be empty. typeId 1 takes chapter 0 as the latest chapter, stamps the current time and
	 * clears the read position, while any other typeId takes the last chapter as the read
	 * position. Only ParseException is caught, so an empty chapter list throws
	 * IndexOutOfBoundsException before anything is inserted.
	 */
	@Override
	public void InsertHouseCartoon(UserSystem us, int typeId,
			Cartoon cartoonBean, Dao<HouseCartoon, Integer> houseDao)
			throws SQLException {
		HouseCartoon hcBean = new HouseCartoon();
		hcBean.setIsComplete(cartoonBean.getIsComplete());
		hcBean.setIsType(cartoonBean.getIsType());
		hcBean.setColumnId(cartoonBean.getColumnId());
		hcBean.setPid(cartoonBean.getPid());
		hcBean.setProAuthor(cartoonBean.getProAuthor());
		hcBean.setProDescription(cartoonBean.getProDescription());
		hcBean.setProImg(cartoonBean.getProImg());
		hcBean.setProKey(cartoonBean.getProKey());
		hcBean.setProName(cartoonBean.getProName());
		hcBean.setScore(cartoonBean.getScore());
		hcBean.setScpid(cartoonBean.getPid());
		hcBean.setScread_page(1);
		// If the time formatting throws, the fields set after it in this branch stay unset, but
		// the row is still inserted below.
		try {
			if (typeId == 1) {
				hcBean.setLastUpdateZJ(cartoonBean.getChapter().get(0)
						.get_pctext());
				hcBean.setSczxzjid(cartoonBean.getChapter().get(0).get_pcid());
				hcBean.setSczjtype(cartoonBean.getChapter().get(0)
						.get_zj_type());
				hcBean.setSctimeStr(Formater.GetNowTime(Formater
						.returnNowTime()));
				hcBean.setScread_pcName("");
				hcBean.setScreadpcid(0);
				hcBean.setScread_zjtype("");
			} else {
				hcBean.setScread_pcName(cartoonBean.getChapter()
						.get(cartoonBean.getChapter().size() - 1).get_pctext());
				hcBean.setScreadpcid(cartoonBean.getChapter()
						.get(cartoonBean.getChapter().size() - 1).get_pcid());
				hcBean.setScread_zjtype(cartoonBean.getChapter()
						.get(cartoonBean.getChapter().size() - 1).get_zj_type());
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// With no user, the uid and user name fields keep their defaults.
		if (us != null) {
			hcBean.setScuid(us.getUid());
			hcBean.setUid(us.getUid());
			hcBean.setUserName(us.getUserName());
		}
		hcBean.setSelectNo(cartoonBean.getSelectNo());
		hcBean.setTypeId(typeId);
		hcBean.setUpdateTimeStr(cartoonBean.getUpdateTimeStr());
		hcBean.setTwiterCount(cartoonBean.getTwiterCount());
		hcBean.setComic_source(cartoonBean.getComic_source());
		HouseCartoonDao dao = new HouseCartoonDaoImpl();
		dao.insertInto(houseDao, hcBean);
	}

	/**
	 * Fills the given bean in place with the latest chapter, the time, the user and typeId, then
	 * inserts it. Because the insert sits inside the try, a ParseException from the time
	 * formatting skips the insert entirely, unlike in InsertHouseCartoon.
	 */
	@Override
	public void InserHouse(String zjType, String lastUpdateZJ, int sczxzjid,
			UserSystem us, int typeId, HouseCartoon cartoonBean,
			Dao<HouseCartoon, Integer> houseDao) throws SQLException {
		try {
			cartoonBean.setSczxzjid(sczxzjid);
			cartoonBean.setLastUpdateZJ(lastUpdateZJ);
			cartoonBean.setSczjtype(zjType);
			cartoonBean.setSctimeStr(Formater.GetNowTime(Formater
					.returnNowTime()));
			if (us != null) {
				cartoonBean.setScuid(us.getUid());
				cartoonBean.setUid(us.getUid());
				cartoonBean.setUserName(us.getUserName());
			}

			cartoonBean.setTypeId(typeId);
			HouseCartoonDao dao = new HouseCartoonDaoImpl();
			dao.insertInto(houseDao, cartoonBean);
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void ProcessComicShouChangInfo(int uid, List<HouseCartoon> list,
			AsyncHttpResponseHandler async) {
		// The list must not be null. Each row becomes a map of string values: for uid 3 and a row
		// with scpid 10 and sczxzjid 20, the map holds userid "3", proid "10" and pcid "20", plus
		// the read chapter, the page and both chapter type strings. All the maps are serialized
		// together into one JSON body for a single post.
		int size = list.size();
		List<Map> maps = new ArrayList<Map>();
		for (int i = 0; i < size; i++) {
			Map map = new HashMap<String, Object>();
			map.put("userid", uid + "");
			map.put("proid", list.get(i).getScpid() + "");
			map.put("pcid", list.get(i).getSczxzjid() + "");
			map.put("read_pcid", list.get(i).getScreadpcid() + "");
			map.put("read_page", list.get(i).getScread_page() + "");
			map.put("sczjtype", list.get(i).getSczjtype());
			map.put("scread_zjtype", list.get(i).getScread_zjtype());
			maps.add(map);
		}
		String content = FactoryManager.getToJson().toJson(maps, "Map");
		FactoryManager.getPostObject().ProcessComicShouChangInfo(content, async);
	}

	@Override
	public HouseCartoon getHouseCartoon(int pid,
			Dao<HouseCartoon, Integer> houseDao) throws SQLException {
		// Looks under typeId 1 first and falls back to typeId 0, and null means there is no row
		// under either.
		HouseCartoon house = this.IsCollect(pid, 1, houseDao);
		if (house == null) {
			// 如果收藏库有数据，获取其数据。如果收藏库没有数据，则获取历史库的数据
			HouseCartoon hisHouse = this.IsCollect(pid, 0, houseDao);

			if (hisHouse != null) {
				house = hisHouse;
			} else {
				house = null;
			}
		}
		return house;
	}

	@Override
	public List<HouseCartoon> GetByAsc(String field, Boolean asc,
			Dao<HouseCartoon, Integer> cartoonDao) throws SQLException {
		HouseCartoonDao dao = new HouseCartoonDaoImpl();
		// field and asc are passed straight to the DAO for ordering, and an empty result becomes
		// null.
		List<HouseCartoon> list = dao.GetByAsc(field, asc, cartoonDao);
		if (list != null && list.size() > 0) {
			return list;
		}
		return null;
	}

	/**
	 * Only delegates, so the result arrives solely through async.
	 */
	@Override
	public void ShouChangComic(int proid, int userid, int pcid, int read_pcid,
			int read_page, AsyncHttpResponseHandler async) {
		FactoryManager.getPostObject().ShouChangComic(proid, userid, pcid,
				read_pcid, read_page, async);
	}

	@Override
	public void CancelCollect(int proid, int userid,
			AsyncHttpResponseHandler async) {
		FactoryManager.getPostObject().CancelCollect(proid, userid, async);
	}

	@Override
	public void GetUpdateData(String pidStr, String updateTime,
			AsyncHttpResponseHandler async) {
		FactoryManager.getPostObject().GetUpdateData(pidStr, updateTime, async);
	}

	/**
	 * Builds a new row like InsertHouseCartoon, but takes the read position from pcid, pctext and
	 * zjType. For typeId 1 it also needs a non-empty chapter list, takes the latest chapter from
	 * index 0 and stamps the time. typeId 0 sets only the read position, and any other typeId sets
	 * neither. The row is written through insertInto, not updated.
	 */
	@Override
	public void UpdataHouse(String zjType, int pcid, String pctext,
			UserSystem us, int typeId, Cartoon cartoonBean,
			Dao<HouseCartoon, Integer> houseDao) throws SQLException {
		HouseCartoon hcBean = new HouseCartoon();
		hcBean.setIsComplete(cartoonBean.getIsComplete());
		hcBean.setIsType(cartoonBean.getIsType());
		hcBean.setColumnId(cartoonBean.getColumnId());
		hcBean.setPid(cartoonBean.getPid());
		hcBean.setProAuthor(cartoonBean.getProAuthor());
		hcBean.setProDescription(cartoonBean.getProDescription());
		hcBean.setProImg(cartoonBean.getProImg());
		hcBean.setProKey(cartoonBean.getProKey());
		hcBean.setProName(cartoonBean.getProName());
		hcBean.setScore(cartoonBean.getScore());
		hcBean.setScpid(cartoonBean.getPid());
		hcBean.setScread_page(1);
		try {
			if (typeId == 1) {
				hcBean.setLastUpdateZJ(cartoonBean.getChapter().get(0)
						.get_pctext());
				hcBean.setSczxzjid(cartoonBean.getChapter().get(0).get_pcid());
				hcBean.setSczjtype(cartoonBean.getChapter().get(0)
						.get_zj_type());
				hcBean.setSctimeStr(Formater.GetNowTime(Formater
						.returnNowTime()));
				hcBean.setScread_pcName(pctext);
				hcBean.setScreadpcid(pcid);
				hcBean.setScread_zjtype(zjType);
			} else if (typeId == 0) {
				hcBean.setScread_pcName(pctext);
				hcBean.setScreadpcid(pcid);
				hcBean.setScread_zjtype(zjType);
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (us != null) {
			hcBean.setScuid(us.getUid());
			hcBean.setUid(us.getUid());
			hcBean.setUserName(us.getUserName());
		}

		hcBean.setSelectNo(cartoonBean.getSelectNo());
		hcBean.setTypeId(typeId);
		hcBean.setUpdateTimeStr(cartoonBean.getUpdateTimeStr());
		hcBean.setTwiterCount(cartoonBean.getTwiterCount());
		hcBean.setComic_source(cartoonBean.getComic_source());
		HouseCartoonDao dao = new HouseCartoonDaoImpl();
		dao.insertInto(houseDao, hcBean);
	}

	@Override
	public void DeleteRecord(int pid, int typeId,
			Dao<HouseCartoon, Integer> cartoonDao) throws SQLException {
		// Deletes the row for pid and typeId when one exists, and no row means no change.
		HouseCartoon bean = this.IsCollect(pid, typeId, cartoonDao);
		HouseCartoonDao dao = new HouseCartoonDaoImpl();
		if (bean != null) {
			dao.deleteObject(cartoonDao, bean);
		}
	}

}
