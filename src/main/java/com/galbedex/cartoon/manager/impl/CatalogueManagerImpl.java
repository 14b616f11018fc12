/*
 * Builds, stores and searches the chapter catalogue of a comic. Server JSON is parsed into chapter
 * entries (Catalogue) and chapter types (CatalogueType). getListData groups entries under their
 * types as CatalogueOfList items, and getByPid rebuilds the same grouping from the store.
 * getPosition, getReadCatalogue and getFromAll search these grouped lists in memory, and the
 * remaining methods forward chapter requests over HTTP or hand lists to the DAOs.
 */
package com.galbedex.cartoon.manager.impl;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.dao.CatalogueDao;
import com.galbedex.cartoon.dao.CatalogueTypeDao;
import com.galbedex.cartoon.dao.bean.CartoonDownload;
import com.galbedex.cartoon.dao.bean.Catalogue;
import com.galbedex.cartoon.dao.bean.CatalogueOfList;
import com.galbedex.cartoon.dao.bean.CatalogueType;
import com.galbedex.cartoon.dao.impl.CatalogueDaoImpl;
import com.galbedex.cartoon.dao.impl.CatalogueTypeDaoImpl;
import com.galbedex.cartoon.manager.CatalogueManager;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;
import com.galbedex.cartoon.util.BearException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CatalogueManagerImpl implements CatalogueManager {

	/**
	 * A parse failure is printed, and the caller then gets null.
	 */
	@Override
	public List<Catalogue> getFromJson(String strJson) {
		List<Catalogue> list = null;
		try {
			list = FactoryManager.getFromJson().fromJson(strJson,"Catalogue");
		} catch (BearException e) {
			e.printStackTrace();
		}
		if(list==null){
			list = null;
		}
		return list;
	}

	/**
	 * Parsed types are stored only when the list is non-empty. An empty list or a parse failure
	 * returns null with nothing stored, while a SQLException from the insert propagates.
	 */
	@Override
	public List<CatalogueType> getJson(Dao<CatalogueType, Integer> catadao,String strJson) throws SQLException {
		try {
			List<CatalogueType> list = FactoryManager.getFromJson().fromJson(strJson,"CatalogueType");
			if(list!=null&&list.size()>0){
				CatalogueTypeDao typeDao = new CatalogueTypeDaoImpl();
				typeDao.insertObject(catadao, list);
				return list;
			}
		} catch (BearException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Parses the same way as getJson but stores nothing, returning null for an empty list or a
	 * failed parse.
	 */
	@Override
	public List<CatalogueType> getFromJsons(String strJson) {
		try {
			List<CatalogueType> list = FactoryManager.getFromJson().fromJson(strJson,"CatalogueType");
			if(list!=null&&list.size()>0){
				return list;
			}
		} catch (BearException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Both lists must be non-null. Each entry's _zj_type is parsed as an integer, so a non-numeric
	 * value throws NumberFormatException. For each type in order, every entry whose parsed type
	 * equals the type's cid is collected, and types with no entries produce no group. For example,
	 * types with cids [3,5] and entry types ["5","3","5"] give a group 3 holding the second entry,
	 * then a group 5 holding the first and third.
	 */
	@Override
	public List<CatalogueOfList> getListData(String fistime,int pid,
			List<CatalogueType> typeList, List<Catalogue> catalogueList) 
	{
		List<CatalogueOfList> cataList = new ArrayList<CatalogueOfList>();
		int len = typeList.size();
		int len2 = catalogueList.size();
		for (int i = 0; i < len; i++) {
			List<Catalogue> innerList = new ArrayList<Catalogue>();
			for(int j=0;j<len2;j++){
				if(typeList.get(i).getCid() == Integer.parseInt(catalogueList.get(j).get_zj_type())){
					innerList.add(catalogueList.get(j));
				}
			}
			if(innerList!=null&&innerList.size()>0){
				CatalogueOfList cataChild = new CatalogueOfList();
				cataChild.setP_id(pid);
				cataChild.setTypeid(typeList.get(i).getCid());
				// Only the group built from the first type receives fistime, so if that type has
				// no entries, no group carries it.
				if(i==0){
					cataChild.setZj_des(fistime);
				}
				cataChild.setZj_name(typeList.get(i).getColumnText());
				cataChild.setList(innerList);
				cataList.add(cataChild);
			}
		}
		return cataList;
	}

	/**
	 * Reads the stored groups for pid, then loads each group's entries by pid and type id. Groups
	 * whose entry lookup is empty are dropped, so the result is an empty list, never null, when
	 * nothing is stored.
	 */
	@Override
	public List<CatalogueOfList> getByPid(int pid,Dao<CatalogueOfList, Integer> catadao,Dao<Catalogue, Integer> logueDao) throws SQLException {
		List<CatalogueOfList> cataChildList = new ArrayList<CatalogueOfList>();
		List<CatalogueOfList> cataList = FactoryManager.getCatalogueOfListDao().GetCatalogueOfList(catadao,pid);
		if(cataList!=null&&cataList.size()>0){
		for (int i = 0; i < cataList.size(); i++) {
			CatalogueOfList itemview = cataList.get(i);
			List<Catalogue> list = FactoryManager.getCatalogueDao().GetByPidAndTypeId(pid,itemview.getTypeid(),logueDao);
			if(list!=null&&list.size()>0){
				itemview.setList(list);
				cataChildList.add(itemview);
			}
		}
		}
		return cataChildList;
	}

	@Override
	public void DownloadPro(int proid,String pcid, AsyncHttpResponseHandler async) {
		FactoryManager.getGetObject().DownloadPro(proid,pcid,async);
	}

	@Override
	public void GetZhangJieList(int proId,int zjtypeid,AsyncHttpResponseHandler async) {
		FactoryManager.getGetObject().GetZhangJieList(proId,zjtypeid,async);
	}

	@Override
	public void GetZhangJieCategory(AsyncHttpResponseHandler async) {
		FactoryManager.getGetObject().GetZhangJieCategory(async);
	}

	@Override
	public void AddToSql(Dao<Catalogue, Integer> catadao,List<Catalogue> data) throws SQLException {
		FactoryManager.getCatalogueDao().insertObject(catadao,data);
	}

	/**
	 * Group rows are removed before entry rows, so an exception from the first delete leaves the
	 * entries untouched.
	 */
	@Override
	public void deleteByPid(Dao<CatalogueOfList, Integer> catadao,Dao<Catalogue, Integer> catachilddao,int _pid) throws SQLException {
		FactoryManager.getCatalogueOfListDao().deleteByPid(catadao,_pid);
		FactoryManager.getCatalogueDao().deleteByPid(_pid,catachilddao);
	}

	@Override
	public boolean JudgeByPid(int _pid, Dao<Catalogue, Integer> catachilddao) throws SQLException {
		CatalogueDao dao = new CatalogueDaoImpl();
		boolean boo = dao.judgeByPid(_pid, catachilddao);
		return boo;
	}

	/**
	 * Clears every stored entry of the pid, then inserts each group's list in order. The group
	 * rows themselves are not written here.
	 */
	@Override
	public void ReInserCatalogue(int _pid,Dao<Catalogue, Integer> catachilddao,
			List<CatalogueOfList> cataList) throws SQLException {
		CatalogueDao dao = new CatalogueDaoImpl();
		dao.deleteByPid(_pid, catachilddao);
		for (int i = 0; i < cataList.size(); i++) {
			dao.insertObject(catachilddao, cataList.get(i).getList());
		}
	}

	/**
	 * Returns the first entry whose _pcid matches, or null for a null list, an empty list or no
	 * match.
	 */
	@Override
	public Catalogue getReadCatalogue(int pcid,List<Catalogue> list) {
		if(list!=null&&list.size()>0){
			int len = list.size();
			for (int i = 0; i < len; i++) {
				if(list.get(i).get_pcid()==pcid){
					return list.get(i);
				}
			}
		}
		return null;
	}

	/**
	 * Returns {group index, entry index} for pcid. The loops never stop early, so a later match
	 * overwrites an earlier one. With no match, or a null or empty list, the result stays {0,0},
	 * which is the same as a match at the first entry of the first group. For example, pcid found
	 * at entries 0/2 and 1/0 gives {1,0}.
	 */
	@Override
	public int[] getPosition(List<CatalogueOfList> cataList, int pcid) {
		int[] pos = new int[2];
		if(cataList!=null&&cataList.size()>0){
			int len = cataList.size();
			CatalogueOfList catalist;
			List<Catalogue> catalogueList;
			for (int i = 0; i < len; i++) {
				catalist = cataList.get(i);
				if(catalist!=null){
					catalogueList = catalist.getList();
					if(catalogueList!=null&&catalogueList.size()>0){
						int len2 = catalogueList.size();
						for (int j = 0; j <len2; j++) {
							if(pcid == catalogueList.get(j).get_pcid()){
								pos[0]=i;
								pos[1]=j;
							}
						}
					}
				}
			}
		}
		return pos;
	}

	/**
	 * Returns the entry list of the first group whose type id equals fisttypeid, or null if none
	 * matches. A null element in cataList throws NullPointerException.
	 */
	@Override
	public List<Catalogue> getFromAll(List<CatalogueOfList> cataList,int fisttypeid) {
		List<Catalogue> list;
		if(cataList!=null){
			int len = cataList.size();
			for (int i = 0; i < len; i++) {
				 CatalogueOfList cata = cataList.get(i);
				 if(cata.getTypeid()==fisttypeid){
					 list = cata.getList();
					 return list;
				 }
			}
			}
		return null;
	}

	/**
	 * Builds at most one entry from the first stored download row for this pid and pcid, marking
	 * it with IsDownFinish 16 and copying its text, type and both sizes. The result is null, not
	 * an empty list, when no rows are stored.
	 */
	@Override
	public List<Catalogue> getDownZJ(Dao<CartoonDownload, Integer> catadao, int pid, int pcid) throws SQLException {
		List<Catalogue> list = new ArrayList<Catalogue>();
		Catalogue catalogue = new Catalogue();
		List<CartoonDownload> downList = FactoryManager.getCartoonDownloadDao().getCartoonDownload(catadao, pid, pcid);
		if(downList!=null&&downList.size()>0){
				catalogue.set_bit_size(0);
				catalogue.set_pcid(pcid);
				catalogue.set_pctext(downList.get(0).getPcText());
				catalogue.set_pid(pid);
				catalogue.setIsDownFinish(16);
				catalogue.set_small_bit_size(0);
				catalogue.set_zj_type(downList.get(0).get_zj_type());
				catalogue.set_bit_size(downList.get(0).get_bit_size());
				catalogue.set_small_bit_size(downList.get(0).get_small_bit_size());
				list.add(catalogue);
		}else{
			list = null;
		}
		return list;
	}
}
