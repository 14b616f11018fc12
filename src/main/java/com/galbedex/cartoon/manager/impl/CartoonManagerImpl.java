/*
 * Acts as the comic-level front for network requests, JSON parsing and local conversion,
 * delegating each job to objects obtained from FactoryManager. Requests go through the shared GET
 * object, except the keyword search, which goes through the POST object, and every result arrives
 * at the caller's AsyncHttpResponseHandler. Response text is turned into beans by the shared JSON
 * parser. A stored HouseCartoon is copied into an online Cartoon either from a record the caller
 * already holds or from one looked up by pid.
 */
package com.galbedex.cartoon.manager.impl;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.dao.CatalogueDao;
import com.galbedex.cartoon.dao.bean.Cartoon;
import com.galbedex.cartoon.dao.bean.Catalogue;
import com.galbedex.cartoon.dao.bean.CatalogueSubitem;
import com.galbedex.cartoon.dao.bean.HouseCartoon;
import com.galbedex.cartoon.dao.impl.CatalogueDaoImpl;
import com.galbedex.cartoon.manager.CartoonManager;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;
import com.galbedex.cartoon.util.BearException;

import java.sql.SQLException;
import java.util.List;

public class CartoonManagerImpl implements CartoonManager {
	@Override
	public List<Cartoon> getFormJson(Context context, String strDate)
			throws Exception {
		// The string "Cartoon" tells the shared parser which bean type to build, and any parsing
		// exception reaches the caller through the declared Exception.
		List<Cartoon> list = FactoryManager.getFromJson().fromJson(strDate, "Cartoon");
		return list;
	}

	@Override
	public void getCartoonDate(int pageSize, int currPage, String strWhere,
			AsyncHttpResponseHandler async) {
		FactoryManager.getGetObject().getCartoonDate(pageSize,currPage, strWhere, async);
	}

	@Override
	public void getCartoonAD(AsyncHttpResponseHandler async) {
		FactoryManager.getGetObject().getCartoonAD(async);
	}

	/**
	 * The content must be at least two characters long, or substring throws
	 * StringIndexOutOfBoundsException. For example, "[{\"pid\":7}]" reaches the parser as
	 * "{\"pid\":7}", and the parsed object is cast to Cartoon.
	 */
	@Override
	public Cartoon getByContent(String content) {
		// strip the enclosing brackets of the single-element array
		String strJson = content.substring(1, content
				.length() - 1);
		Cartoon cartoon = (Cartoon) FactoryManager.getFromJson().fromJsonIm(strJson,
				Cartoon.class);
		return cartoon;
	}

	@Override
	public void GetProductInfoById(int proid, AsyncHttpResponseHandler async) {
		FactoryManager.getGetObject().GetProductInfoById(proid,async);
		
	}

	@Override
	public void SearchProList(String keys, int pageSize, int currentPage,String filedOrder,
			AsyncHttpResponseHandler async) {
		FactoryManager.getPostObject().SearchProList(keys,pageSize,currentPage,filedOrder,async);
	}

	@Override
	public void GetZhangJieContentList(int proId,int ziId,AsyncHttpResponseHandler async) {
		FactoryManager.getGetObject().GetZhangJieContentList(proId,ziId,async);
	}

	@Override
	public List<CatalogueSubitem> GetZhangJieContentListByJson(String strJson) throws BearException {
		return FactoryManager.getFromJson().fromJson(strJson, "CatalogueSubitem");
	}

	/**
	 * A null hCartoon returns null without touching the store. The nine copied fields are the same
	 * ones getFromHouse copies. Chapters are set only when the lookup returns a non-empty list, so
	 * a comic with no stored entries keeps the Cartoon's default chapter value. A SQLException
	 * from the lookup propagates.
	 */
	@Override
	public Cartoon getByHouseCartoon(HouseCartoon hCartoon,Dao<Catalogue, Integer> cataDao) throws SQLException {
		Cartoon cartoon = null;
		if(hCartoon!=null){
			// 把认识层面的在线实体转换到底层的在线实体里
			cartoon = new Cartoon();
			cartoon.setPid(hCartoon.getPid());
			cartoon.setProImg(hCartoon.getProImg());
			cartoon.setProName(hCartoon.getProName());
			cartoon.setProAuthor(hCartoon.getProAuthor());
			cartoon.setSelectNo(hCartoon.getSelectNo());
			cartoon.setProDescription(hCartoon.getProDescription());
			cartoon.setTwiterCount(hCartoon.getTwiterCount());
			cartoon.setComic_source(hCartoon.getComic_source());
			cartoon.setUpdateTimeStr(hCartoon.getUpdateTimeStr());
			
			// 根据漫画id加载章节
			CatalogueDao logueDao = new CatalogueDaoImpl();
			List<Catalogue> list = logueDao.getByPid(
					hCartoon.getPid(), cataDao);
			if(list!=null&&list.size()>0){
				cartoon.setChapter(list);
			}
		}
		return cartoon;
	}

	/**
	 * The record is found through the house cartoon manager's IsCollect with this pid and 1, and
	 * the result is null when nothing is returned. Unlike getByHouseCartoon, no chapters are
	 * loaded here, and the read mode is fixed to 0.
	 */
	@Override
	public Cartoon getFromHouse(Dao<HouseCartoon, Integer> houseDao, int pid) throws SQLException {
		Cartoon cartoon = null;
		HouseCartoon hCartoon = FactoryManager.getHouseCartoonManager().IsCollect(pid, 1, houseDao);
		if(hCartoon!=null){
			// 把认识层面的在线实体转换到底层的在线实体里
			cartoon = new Cartoon();
			cartoon.setPid(hCartoon.getPid());
			cartoon.setProImg(hCartoon.getProImg());
			cartoon.setProName(hCartoon.getProName());
			cartoon.setProAuthor(hCartoon.getProAuthor());
			cartoon.setSelectNo(hCartoon.getSelectNo());
			cartoon.setProDescription(hCartoon.getProDescription());
			cartoon.setTwiterCount(hCartoon.getTwiterCount());
			cartoon.setComic_source(hCartoon.getComic_source());
			cartoon.setUpdateTimeStr(hCartoon.getUpdateTimeStr());
			cartoon.setReadmode(0);
		}
		return cartoon;
	}

}
