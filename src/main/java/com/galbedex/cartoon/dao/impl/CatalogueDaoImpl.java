/*
 * Stores Catalogue rows through a caller-supplied ORMLite Dao, looked up by the _pid column.
 * Inserts copy each bean through getCatalogue. deleteByPid and judgeByPid share the same _pid
 * field-value query: one deletes each match through deleteObject, the other only tests whether any
 * match exists. getByPid instead runs raw SQL ordered by _pcid descending and rebuilds beans with
 * GetFromArray, whose indexes follow that query's select list.
 */
package com.galbedex.cartoon.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.galbedex.cartoon.dao.CatalogueDao;
import com.galbedex.cartoon.dao.bean.Catalogue;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CatalogueDaoImpl implements CatalogueDao {

	@Override
	public void insertObject(Dao dao, List list) throws SQLException {
		Dao<Catalogue, Integer> catalogueDao = (Dao<Catalogue, Integer>) dao;
		if(list!=null&&list.size()>0){
			int count = list.size();
			for(int i=0;i<count;i++){
				this.insertInto(catalogueDao, list.get(i));
			}
		}
	}

	@Override
	public void insertInto(Dao dao, Object insertBean) throws SQLException {
		Dao<Catalogue, Integer> catalogueDao = (Dao<Catalogue, Integer>) dao;
		Catalogue catalogue = (Catalogue) insertBean;
		catalogueDao.create(getCatalogue(catalogue));
	}

	@Override
	public List queryAll(Dao dao) throws SQLException {
		Dao<Catalogue, Integer> catalogueDao = (Dao<Catalogue, Integer>) dao;
		List<Catalogue> catalogueList = catalogueDao.queryForAll();
		if(catalogueList==null){
			catalogueList = null;
		}
		return catalogueList;
	}

	/**
	 * Copies eight fields, including isDownFinish, but not _id, so the created row does not reuse
	 * the source bean's _id.
	 */
	private Catalogue getCatalogue(Catalogue catalogue){
		Catalogue cata = new Catalogue();
		cata.set_bit_size(catalogue.get_bit_size());
		cata.set_pcid(catalogue.get_pcid());
		cata.set_pctext(catalogue.get_pctext());
		cata.set_pid(catalogue.get_pid());
		cata.set_regdatestr(catalogue.get_regdatestr());
		cata.set_zj_type(catalogue.get_zj_type());
		cata.setIsDownFinish(catalogue.getIsDownFinish());
		cata.set_small_bit_size(catalogue.get_small_bit_size());
		return cata;
	}

	@Override
	public void updateObject(Dao dao, Object updateBean) throws SQLException {
	}

	@Override
	public void deleteObject(Dao dao, Object deleteBean) throws SQLException {
		Dao<Catalogue,Integer> cartoonDao = (Dao<Catalogue,Integer>) dao;
		Catalogue us = (Catalogue) deleteBean;
		cartoonDao.delete(us);
	}

	@Override
	public void deleteByPid(int pid, Dao<Catalogue, Integer> dao)
			throws SQLException {
		Dao<Catalogue, Integer> cataDao = dao;
		HashMap<String,Object> map = new HashMap<String,Object>();
		map.put("_pid", pid);
		// Each match is removed with its own delete call; no match leaves the table unchanged.
		List<Catalogue> list = cataDao.queryForFieldValues(map);
		if(list!=null&&list.size()>0){
			for(int i=0;i<list.size();i++){
				deleteObject(cataDao, list.get(i));
			}
		}
	}

	@Override
	public boolean judgeByPid(int pid, Dao<Catalogue, Integer> dao)
			throws SQLException {
		boolean bln = false;
		Dao<Catalogue,Integer> cataDao = dao;
		HashMap<String,Object> map = new HashMap<String,Object>();
		map.put("_pid", pid);
		List<Catalogue> list = cataDao.queryForFieldValues(map);
		if(list!=null&&list.size()>0){
			bln = true;
		}
		return bln;
	}

	@Override
	public List<Catalogue> GetByPidAndTypeId(int pid, int zj_type,
			Dao<Catalogue, Integer> dao) throws SQLException {
		Dao<Catalogue,Integer> cataDao = dao;
		HashMap<String,Object> map = new HashMap<String,Object>();
		map.put("_pid", pid);
		// The int is turned into its decimal string, 33 becoming "33", because _zj_type is held as
		// a String, as GetFromArray shows by setting it straight from the raw text; a row must
		// match both _pid and _zj_type.
		map.put("_zj_type", zj_type+"");
		List<Catalogue> list = cataDao.queryForFieldValues(map);
		// No match returns null instead of an empty list, unlike getByPid.
		if(list==null||list.size()<=0){
			list = null;
		}
		return list;
	}
	@Override
	public List<Catalogue> getByPid(int pid ,Dao<Catalogue, Integer> dao) throws SQLException {
		 // Rows come back with the highest _pcid first, so _pcid values 2, 9 and 5 are listed as
		 // 9, 5, 2; isDownFinish is not selected, so beans built here leave it at its default.
		 GenericRawResults<String[]> rawResults = dao.queryRaw("select _id,_bit_size,_pcid,_pctext,_pid,_regdatestr,_zj_type,_small_bit_size from Catalogue where _pid="+pid+" order by _pcid desc");
		 	List<String[]> results = rawResults.getResults();
		 	List<Catalogue> list = new ArrayList<Catalogue>();
		 	if(results!=null&&results.size()>0){
		 		int count = results.size();
		 		for(int i=0;i<count;i++){
		 			String[] resultArray = results.get(i);
                    Catalogue logue = GetFromArray(resultArray);
                    list.add(logue);
		 		}
		 	}else{
		 		return list;
		 	}
		 	return list;
	}
	/**
	 * Indexes follow getByPid's select list; every numeric column is decoded with no null default,
	 * so a null _id, _bit_size, _pcid, _pid or _small_bit_size makes Integer.decode throw.
	 */
	private Catalogue GetFromArray(String[] resultArray){
        Catalogue logue = new Catalogue();
        logue.set_id(Integer.decode(resultArray[0]));
        logue.set_bit_size(Integer.decode(resultArray[1]));
        logue.set_pcid(Integer.decode(resultArray[2]));
        logue.set_pctext(resultArray[3]);
        logue.set_pid(Integer.decode(resultArray[4]));
        logue.set_regdatestr(resultArray[5]);
        logue.set_zj_type(resultArray[6]);
        logue.set_small_bit_size(Integer.decode(resultArray[7]));
        return logue;
	}
}
