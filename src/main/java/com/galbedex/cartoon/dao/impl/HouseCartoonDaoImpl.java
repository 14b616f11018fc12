/*
 * Stores and queries the cartoons held in a local table, through a caller-supplied ORMLite Dao.
 * Rows are written as copies built by getHouseCartoon. They are read back by pid and typeId
 * together, by typeId alone, or sorted on a named column. Unlike the catalogue DAOs, insertObject
 * appends without clearing, so nothing here stops two rows sharing a pid; JudgeIsExit reports
 * whether a pid is already present. UpdateIsNewHouseCartoon copies update fields from Cartoon
 * beans onto the stored rows it finds through FactoryManager's house cartoon manager.
 */
package com.galbedex.cartoon.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.dao.HouseCartoonDao;
import com.galbedex.cartoon.dao.bean.Cartoon;
import com.galbedex.cartoon.dao.bean.HouseCartoon;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class HouseCartoonDaoImpl implements HouseCartoonDao {
	@Override
	public void insertObject(Dao connection, List list)	throws SQLException {
		Dao<HouseCartoon, Integer> houseuserdao = connection;
		// No existing rows are deleted first. Each element is appended as a new row.
		if (list != null && list.size() > 0){
			for ( int i = 0 , j = list.size(); i < j ; i ++){
				HouseCartoon hc = (HouseCartoon) list.get(i);
				insertInto(houseuserdao, hc);
			}
		}
	}
	
	@Override
	public void insertInto(Dao connection, Object insertBean)throws SQLException {
		Dao<HouseCartoon, Integer> houseuserdao = connection;
		HouseCartoon hc = (HouseCartoon) insertBean;
		houseuserdao.create(getHouseCartoon(hc));
	}

	/**
	 * Copies 28 fields into a fresh bean, so the Dao receives a new object and the caller's bean
	 * is left as it was.
	 */
	public HouseCartoon getHouseCartoon( HouseCartoon hcuser ) {
		HouseCartoon hc = new HouseCartoon();
		hc.setIsComplete(hcuser.getIsComplete());
		hc.setIsType(hcuser.getIsType());
		hc.setColumnId(hcuser.getColumnId());
		hc.setLastUpdateZJ(hcuser.getLastUpdateZJ());
		hc.setPid(hcuser.getPid());
		hc.setProAuthor(hcuser.getProAuthor());
		hc.setProDescription(hcuser.getProDescription());
		hc.setProImg(hcuser.getProImg());
		hc.setProKey(hcuser.getProKey());
		hc.setProName(hcuser.getProName());
		hc.setSctimeStr(hcuser.getSctimeStr());
		hc.setScore(hcuser.getScore());
		hc.setScpid(hcuser.getScpid());
		hc.setScread_page(hcuser.getScread_page());
		hc.setScread_pcName(hcuser.getScread_pcName());
		hc.setScreadpcid(hcuser.getScreadpcid());
		hc.setSczxzjid(hcuser.getSczxzjid());
		hc.setScuid(hcuser.getScuid());
		hc.setSelectNo(hcuser.getSelectNo());
		hc.setUid(hcuser.getUid());
		hc.setUserName(hcuser.getUserName());
		hc.setTypeId(hcuser.getTypeId());
		hc.setUpdateTimeStr(hcuser.getUpdateTimeStr());
		hc.setTwiterCount(hcuser.getTwiterCount());
		hc.setComic_source(hcuser.getComic_source());
		hc.setIsNew(hcuser.getIsNew());
		hc.setSczjtype(hcuser.getSczjtype());
		hc.setScread_zjtype(hcuser.getScread_zjtype());
		return hc;
	}

	@Override
	public List queryAll(Dao connection) throws SQLException {
		Dao<HouseCartoon, Integer> houseuserdao = connection;
		List<HouseCartoon> houseUsers = houseuserdao.queryForAll();
		if ( houseUsers==null )houseUsers=null;
		return houseUsers;
	}

	@Override
	public void updateObject(Dao connection, Object updateBean)	throws SQLException {
		Dao<HouseCartoon, Integer> houseuserdao = connection;
		HouseCartoon us = (HouseCartoon) updateBean;
		houseuserdao.update(us);
	}

	@Override
	public void deleteObject(Dao connection, Object deleteBean)throws SQLException {
		Dao<HouseCartoon, Integer> houseuserdao = connection;
		HouseCartoon us = (HouseCartoon)deleteBean;
		houseuserdao.delete(us);
	}
	@Override
	public HouseCartoon GetByPid(int pid, int typeId,Dao<HouseCartoon,Integer> houseDao) throws SQLException {
		Dao<HouseCartoon, Integer> houseuserdao = houseDao;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("pid", pid);
		map.put("typeId", typeId);
		// Both pid and typeId must match. When several rows match, the first one in the query's
		// order is returned.
		List<HouseCartoon> list = houseuserdao.queryForFieldValues(map);
		if(list!=null&&list.size()>0){
			return list.get(0);
		}
		return null;
	}
	@Override
	public List<HouseCartoon> GetByTypeId(int typeId ,Dao<HouseCartoon,Integer> houseDao) throws SQLException {
		Dao<HouseCartoon, Integer> houseuserdao = houseDao;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("typeId", typeId);
		List<HouseCartoon> list = houseuserdao.queryForFieldValues(map);
		// An empty result becomes null. For example, GetByTypeId(5, dao) with no typeId 5 rows
		// returns null.
		if(list==null||list.size()<=0)list=null;
		return list;
	}
	@Override
	public List<HouseCartoon> GetByAsc(String fd,Boolean b,Dao<HouseCartoon,Integer> houseDao) throws SQLException {
		Dao<HouseCartoon, Integer> houseuserdao = houseDao;
		// fd must name a column of the table. b set to true sorts ascending and false sorts
		// descending, while a null b throws NullPointerException when it is unboxed for orderBy.
		List<HouseCartoon> list = houseuserdao.queryBuilder().orderBy(fd, b).query();
		if(list==null||list.size()<=0)list=null;
		return list;
	}
	@Override
	public void InsertHouseCartoon(Dao<HouseCartoon, Integer> houseDao,List<HouseCartoon> list)
			throws SQLException {
		Dao<HouseCartoon, Integer> houseuserdao = houseDao;
		if (list != null && list.size() > 0){
			for ( int i = 0 , j = list.size(); i < j ; i ++){
				HouseCartoon hc = list.get(i);
				// typeId is set to 1 on the caller's own bean before copying, so the caller's list
				// is changed too. GetByTypeId(1, ...) later finds these rows.
				hc.setTypeId(1);
				insertInto(houseuserdao, hc);
			}
		}
	}
	@Override
	public void UpdateIsNewHouseCartoon(Dao<HouseCartoon, Integer> houseDao,
			List<Cartoon> list, int isNew) throws SQLException {
		if (list != null && list.size() > 0){
			for ( int i = 0 , j = list.size(); i < j ; i ++){
				Cartoon cartoon = list.get(i);
				// The manager looks up a stored row by pid alone. Cartoons with no stored row come
				// back as null and are skipped.
				HouseCartoon hc = FactoryManager.getHouseCartoonManager().getHouseCartoon(cartoon.getPid(),houseDao);
				if(hc!=null){
					hc.setLastUpdateZJ(cartoon.getLastUpdateZJ());
					hc.setUpdateTimeStr(cartoon.getUpdateTimeStr());
					hc.setSczjtype(cartoon.getZjType());
					hc.setIsNew(isNew);
					// update locates the row by the fetched bean's id, so only that stored row
					// changes.
					houseDao.update(hc);
				}
			}
		}
	}
	/**
	 * 判断数据库中是否有该漫画
	 * 判断条件：pid相同
	 */
	@Override
	public boolean JudgeIsExit(Dao<HouseCartoon, Integer> houseDao,	HouseCartoon hcuser) throws SQLException {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Only pid is matched here, with typeId ignored. A pid stored under any typeId counts as
		// present.
		map.put( "pid" , hcuser.getPid() );
		List<HouseCartoon> houseUsers = houseDao.queryForFieldValues(map);
		if( houseUsers != null && houseUsers.size() > 0 )
			return true;
		return false;
	}
}
