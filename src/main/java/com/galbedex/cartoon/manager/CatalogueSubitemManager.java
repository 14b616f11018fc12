/*
 * Declares lookups of chapter sub-items: downloaded ones through a CartoonDownload Dao by cid and
 * pid, and a single one built from a chapter JSON string.
 */
package com.galbedex.cartoon.manager;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.dao.bean.CartoonDownload;
import com.galbedex.cartoon.dao.bean.CatalogueSubitem;

import java.sql.SQLException;
import java.util.List;

public interface CatalogueSubitemManager {
	public List<CatalogueSubitem> getDownCata(
			Dao<CartoonDownload, Integer> dao, int cid, int pid)
			throws SQLException;
	CatalogueSubitem getFromChapter(String selectContentJSON);
}
