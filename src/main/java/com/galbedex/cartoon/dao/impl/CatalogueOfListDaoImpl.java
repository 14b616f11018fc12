/*
 * Stores CatalogueOfList rows through a caller-supplied ORMLite Dao, grouped by the p_id column.
 * Inserts copy each bean through getCatalogueOfList. deleteByPid, JudgeByPid, GetCatalogueOfList
 * and ReInsertList all start from the same p_id field-value query. ReInsertList combines the
 * delete and insert paths to replace the rows of one p_id.
 */
package com.galbedex.cartoon.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.dao.CatalogueOfListDao;
import com.galbedex.cartoon.dao.bean.CatalogueOfList;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class CatalogueOfListDaoImpl implements CatalogueOfListDao {
	@Override
	public void insertObject(Dao dao, List list) throws SQLException {
		Dao<CatalogueOfList,Integer> cataDao = (Dao<CatalogueOfList, Integer>) dao;
		if(list!=null&&list.size()>0){
			int count = list.size();
			for(int i=0;i<count;i++){
				this.insertInto(cataDao, list.get(i));
			}
		}
	}

	@Override
	public void insertInto(Dao dao, Object insertBean) throws SQLException {
		Dao<CatalogueOfList,Integer> cataDao = (Dao<CatalogueOfList, Integer>) dao;
		CatalogueOfList cata =  (CatalogueOfList) insertBean;
		cataDao.create(getCatalogueOfList(cata));
	}

	@Override
	public List queryAll(Dao dao) throws SQLException {
		return null;
	}

	@Override
	public void updateObject(Dao dao, Object updateBean) throws SQLException {
	}

	@Override
	public void deleteObject(Dao dao, Object deleteBean) throws SQLException {
		Dao<CatalogueOfList,Integer> cartoonDao = (Dao<CatalogueOfList,Integer>) dao;
		CatalogueOfList us = (CatalogueOfList) deleteBean;
		cartoonDao.delete(us);
	}
	/**
	 * Copies p_id, typeid, zj_des and zj_name only, leaving the new bean's id at its default.
	 */
	private CatalogueOfList getCatalogueOfList(CatalogueOfList catalogueOfList){
		CatalogueOfList cata = new CatalogueOfList();
		cata.setP_id(catalogueOfList.getP_id());
		cata.setTypeid(catalogueOfList.getTypeid());
		cata.setZj_des(catalogueOfList.getZj_des());
		cata.setZj_name(catalogueOfList.getZj_name());
		return cata;
	}
	@Override
	public void deleteByPid(Dao<CatalogueOfList,Integer> dao, int pid) throws SQLException {
		Dao<CatalogueOfList, Integer> cataDao = dao;
		HashMap<String,Object> map = new HashMap<String,Object>();
		map.put("p_id", pid);
		List<CatalogueOfList> list = cataDao.queryForFieldValues(map);
		// Each match is removed with its own delete call; no match leaves the table unchanged.
		if(list!=null&&list.size()>0){
			for(int i=0;i<list.size();i++){
				deleteObject(cataDao, list.get(i));
			}
		}
	}

	@Override
	public boolean JudgeByPid(Dao<CatalogueOfList,Integer> dao, int pid) throws SQLException {
		boolean bln = false;
		Dao<CatalogueOfList,Integer> cataDao = dao;
		HashMap<String,Object> map = new HashMap<String,Object>();
		map.put("p_id", pid);
		List<CatalogueOfList> list = cataDao.queryForFieldValues(map);
		if(list!=null&&list.size()>0){
			bln = true;
		}
		return bln;
	}

	@Override
	public List<CatalogueOfList> GetCatalogueOfList(Dao<CatalogueOfList,Integer> dao,int pid) throws SQLException {
		Dao<CatalogueOfList,Integer> cataDao = dao;
		HashMap<String,Object> map = new HashMap<String,Object>();
		map.put("p_id", pid);
		List<CatalogueOfList> list = cataDao.queryForFieldValues(map);
		// An empty match gives null rather than an empty list, so callers must check for null.
		if(list==null||list.size()<=0){
			list = null;
		}
		return list;
	}

	@Override
	public void ReInsertList(Dao<CatalogueOfList,Integer> dao,int pid,
			List<CatalogueOfList> cataList) throws SQLException {
		Dao<CatalogueOfList,Integer> cataDao = dao;
		HashMap<String,Object> map = new HashMap<String,Object>();
		map.put("p_id", pid);
		List<CatalogueOfList> list = cataDao.queryForFieldValues(map);
		// Existing rows for pid are deleted before the new list is inserted, so a null or empty
		// cataList just clears the rows of pid.
		if(list!=null&&list.size()>0){
			int count = list.size();
			for(int i=0;i<count;i++){
				this.deleteObject(cataDao, list.get(i));
			}
		}
		// The inserted beans keep their own p_id, so any element of cataList whose p_id differs
		// from pid is stored under its own value, not under pid.
		this.insertObject(cataDao, cataList);
	}

}
