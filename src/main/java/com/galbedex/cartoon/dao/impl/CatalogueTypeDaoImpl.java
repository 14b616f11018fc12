/*
 * Replaces the stored catalogue type rows with a new list, through a caller-supplied ORMLite Dao.
 * insertObject fetches the current rows via queryAll and removes each through deleteObject. It
 * then adds each new bean through insertInto, which creates a copy built by getCatalogueType.
 * queryAll returns null instead of an empty list, so the code that calls it has to check for null.
 */
package com.galbedex.cartoon.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.dao.CatalogueTypeDao;
import com.galbedex.cartoon.dao.bean.CatalogueType;

import java.sql.SQLException;
import java.util.List;

public class CatalogueTypeDaoImpl implements CatalogueTypeDao {

	@Override
	public void insertObject(Dao connection, List list) throws SQLException {
		Dao<CatalogueType, Integer> CatalogueTypedao = connection;
		List<CatalogueType> catalogues = queryAll(CatalogueTypedao);
		// This check also covers queryAll's null result for an empty table. With nothing stored,
		// no delete runs.
		if (catalogues != null && catalogues.size() > 0 ){
			for (int i = 0 , j = catalogues.size(); i < j ;i ++){
				CatalogueType catalogue = catalogues.get(i);
				deleteObject(CatalogueTypedao , catalogue);
			}
		}
		if (list != null && list.size() > 0 ){
			for (int i = 0 , j = list.size(); i < j; i++){
				// The cast throws ClassCastException for a foreign element, and by then the old
				// rows have already been deleted.
				CatalogueType catalogue = (CatalogueType) list.get(i);
				insertInto(CatalogueTypedao , catalogue);
			}
		}
	}

	@Override
	public void insertInto(Dao connection, Object insertBean) throws SQLException {
		Dao<CatalogueType, Integer> CatalogueTypedao = connection;
		CatalogueType CatalogueType = (CatalogueType) insertBean;
		CatalogueTypedao.create(getCatalogueType(CatalogueType));
	}

	@Override
	public List queryAll(Dao connection) throws SQLException {
		Dao<CatalogueType, Integer> CatalogueTypedao = connection;
		List<CatalogueType> CatalogueTypeList = CatalogueTypedao.queryForAll();
		// An empty table gives null here. For example, zero rows returns null, not a list of size
		// 0.
		if (CatalogueTypeList == null || CatalogueTypeList.size()<=0 )CatalogueTypeList=null;
		return CatalogueTypeList;
	}

	@Override
	public void updateObject(Dao connection, Object updateBean)	throws SQLException {
	}

	@Override
	public void deleteObject(Dao connection, Object deleteBean)
			throws SQLException {
		Dao<CatalogueType, Integer> CatalogueTypedao = connection;
		CatalogueType us = (CatalogueType) deleteBean;
		// Dao.delete matches the row by the bean's id, so the bean should be one read from this
		// table.
		CatalogueTypedao.delete(us);
	}
	/**
	 * Only these nine fields reach the new row. Any other field of the source bean stays at the
	 * fresh bean's default.
	 */
	private CatalogueType getCatalogueType(CatalogueType bean ) {
		CatalogueType bb = new CatalogueType();
		bb.setParentId(bean.getParentId());
		bb.setCid(bean.getCid());
		bb.setClassLayer(bean.getClassLayer());
		bb.setClasslist(bean.getClasslist());
		bb.setColumnText(bean.getColumnText());
		bb.setPageUrl(bean.getPageUrl());
		bb.setRegtimestr(bean.getRegtimestr());
		bb.setStrNo(bean.getStrNo());
		bb.setTypeId(bean.getTypeId());
		return bb;
	}
}
