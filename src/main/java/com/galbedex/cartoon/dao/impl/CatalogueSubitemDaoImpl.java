/*
 * Replaces every stored catalogue subitem row with a new list, through an ORMLite Dao that the
 * caller passes in. insertObject reads all current rows with queryAll and deletes them one by one.
 * It then inserts each new bean through insertInto, which stores a field-by-field copy built by
 * getCatalogueSubitem rather than the caller's object.
 */
package com.galbedex.cartoon.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.dao.CatalogueSubitemDao;
import com.galbedex.cartoon.dao.bean.CatalogueSubitem;

import java.sql.SQLException;
import java.util.List;

public class CatalogueSubitemDaoImpl implements CatalogueSubitemDao {

	@Override
	public void insertObject(Dao connection, List list) throws SQLException {
		Dao<CatalogueSubitem, Integer> CatalogueSubitemdao = connection;
		List<CatalogueSubitem> catalogues = queryAll(CatalogueSubitemdao);
		int i, j;
		// A null or empty result skips straight to inserting. If list is also null or empty, the
		// table ends up empty.
		if (catalogues != null && catalogues.size() > 0 ){
			for (i = 0 , j =catalogues.size(); i <   j; i++){
				// Dao.delete finds each row by the id of the bean it was read into.
				CatalogueSubitemdao.delete(catalogues.get(i));
			}
		}
		if (list != null && list.size() > 0 ){
			for (i = 0 , j = list.size(); i < j; i++){
				// Each element is cast. An element of another type throws ClassCastException
				// partway through, after the old rows are already gone.
				CatalogueSubitem catalogue = (CatalogueSubitem) list.get(i);
				insertInto(CatalogueSubitemdao , catalogue);
			}
		}
	}

	@Override
	public void insertInto(Dao connection, Object insertBean) throws SQLException {
		Dao<CatalogueSubitem, Integer> CatalogueSubitemdao = connection;
		CatalogueSubitem CatalogueSubitem = (CatalogueSubitem) insertBean;
		CatalogueSubitemdao.create(getCatalogueSubitem(CatalogueSubitem));
	}

	@Override
	public List queryAll(Dao connection) throws SQLException {
		Dao<CatalogueSubitem, Integer> CatalogueSubitemdao = connection;
		List<CatalogueSubitem> CatalogueSubitemList = CatalogueSubitemdao.queryForAll();
		if ( CatalogueSubitemList==null )CatalogueSubitemList=null;
		return CatalogueSubitemList;
	}

	@Override
	public void updateObject(Dao connection, Object updateBean) throws SQLException {
		
	}

	@Override
	public void deleteObject(Dao connection, Object deleteBean)	throws SQLException {
		
	}

	/**
	 * The copy carries _id as well, so the new row keeps the source bean's id. Anything create
	 * writes back lands on this copy, not on the caller's bean.
	 */
	private CatalogueSubitem getCatalogueSubitem(CatalogueSubitem bean ) {
		CatalogueSubitem bb = new CatalogueSubitem();
		bb.set_cid(bean.get_cid());
		bb.set_columnid(bean.get_columnid());
		bb.set_id(bean.get_id());
		bb.set_imgname(bean.get_imgname());
		bb.set_ishidden(bean.get_ishidden());
		bb.set_pid(bean.get_pid());
		bb.set_regtime(bean.get_regtime());
		bb.set_strno(bean.get_strno());
		bb.set_small_img(bean.get_small_img());
		return bb;
	}
}
