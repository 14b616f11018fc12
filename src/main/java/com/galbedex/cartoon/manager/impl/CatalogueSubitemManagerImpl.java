/*
 * Turns chapter-page data into CatalogueSubitem views. It does this either by parsing a single
 * JSON object or by rebuilding the pages of a downloaded chapter from stored download rows,
 * preferring the saved local file over the remote image where one exists.
 */
package com.galbedex.cartoon.manager.impl;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.dao.CartoonDownloadDao;
import com.galbedex.cartoon.dao.bean.CartoonDownload;
import com.galbedex.cartoon.dao.bean.CatalogueSubitem;
import com.galbedex.cartoon.dao.impl.CartoonDownloadDaoImpl;
import com.galbedex.cartoon.manager.CatalogueSubitemManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CatalogueSubitemManagerImpl implements CatalogueSubitemManager {

	/**
	 * Strips the first and last characters before parsing, so the input needs at least two
	 * characters, for example "[{...}]".
	 */
	@Override
	public CatalogueSubitem getFromChapter(String strJson) {
		String strjson = strJson.substring(1, strJson
				.length() - 1);
		CatalogueSubitem catalogueSubitem = (CatalogueSubitem) FactoryManager.getFromJson().fromJsonIm(strjson,	CatalogueSubitem.class);
		if(catalogueSubitem==null){
			catalogueSubitem=null;
		}
		return catalogueSubitem;
	}

	/**
	 * Returns an empty list, not null, when no download rows exist, and a SQLException from the
	 * query propagates.
	 */
	@Override
	public List<CatalogueSubitem> getDownCata(Dao<CartoonDownload, Integer> 
	catadao, int _pid, int _pcid) throws SQLException {
		CartoonDownloadDao dao = new CartoonDownloadDaoImpl();
		List<CartoonDownload> list = dao.getCartoonDownload(catadao, _pid, _pcid);
		List<CatalogueSubitem> NewCortoon = new ArrayList<CatalogueSubitem>();
		if(list!=null&&list.size()>0){
			int len = list.size();
			for (int i = 0; i < len; i++) {
				CatalogueSubitem view = new CatalogueSubitem();
				// quality 1: small image, 2: full image; type 16 means a local saved file exists
				if(list.get(i).getQuality()==1){
					if(list.get(i).getType()==16){
						view.set_small_img(list.get(i).getSaveFile());
					}else{
						view.set_small_img(list.get(i).getSmall_img());
					}
					view.set_imgname(list.get(i).getImgName());
				}else if(list.get(i).getQuality()==2){
					if(list.get(i).getType()==16){
						view.set_imgname(list.get(i).getSaveFile());
					}else{
						view.set_imgname(list.get(i).getImgName());
					}
					// For quality 1 the full image keeps its remote name, and for quality 2 the
					// small image keeps its remote address. A row with any other quality still
					// gets an item, but with both image fields unset.
					view.set_small_img(list.get(i).getSmall_img());
				}
				// The page number is the row's 1-based position in DAO order, so the first row
				// gets 1.
				view.set_strno(i+1);
				view.set_columnid(list.get(i).getColumnId());
				view.set_pid(list.get(i).getpId());
				NewCortoon.add(view);
			}
		}
		return NewCortoon;
	}
}
