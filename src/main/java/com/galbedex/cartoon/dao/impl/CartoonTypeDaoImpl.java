/*
 * Keeps the CartoonType table as a copy of the last list given to insertObject. That method
 * deletes every stored row, then creates a fresh bean for each list element through insertInto and
 * getCartoonType. queryAll returns the ORMLite result as it comes back.
 */
package com.galbedex.cartoon.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.dao.CartoonTypeDao;
import com.galbedex.cartoon.dao.bean.CartoonType;

import java.sql.SQLException;
import java.util.List;

public class CartoonTypeDaoImpl implements CartoonTypeDao {
	@Override
	public void insertObject(Dao dao,List list) throws SQLException {
		// The clearing runs before the null check on list, so a null or empty list still leaves
		// the table empty; because rows are deleted one by one, a failure partway leaves some old
		// rows behind.
		Dao<CartoonType,Integer> typeDao = (Dao<CartoonType, Integer>) dao;
		List<CartoonType> type = queryAll(typeDao);
		if(type!=null&&type.size()>0){
			int count = type.size();
			for(int k=0;k<count;k++){
				typeDao.delete(type.get(k));
			}
		}
		if(list!=null&&list.size()>0){
			int count = list.size();
			for(int i=0;i<count;i++){
				this.insertInto(typeDao, list.get(i));
			}
		}
	}

	@Override
	public void insertInto(Dao dao, Object insertBean) throws SQLException {
		Dao<CartoonType,Integer> typeDao = (Dao<CartoonType, Integer>) dao;
		CartoonType type = (CartoonType) insertBean;
		typeDao.create(getCartoonType(type));
	}

	@Override
	public List queryAll(Dao dao) throws SQLException {
		Dao<CartoonType,Integer> typeDao = (Dao<CartoonType, Integer>) dao;
		List<CartoonType> typeList = typeDao.queryForAll();
		if(typeList==null){
			typeList = null;
		}
		return typeList;
	}

	/**
	 * Copies the listed fields onto a new bean without any id, so each create starts from a bean
	 * whose id is the new object's default.
	 */
	private CartoonType getCartoonType(CartoonType type){
		CartoonType cartoonType = new CartoonType();
		cartoonType.setParentId(type.getParentId());
		cartoonType.setCid(type.getCid());
		cartoonType.setClassLayer(type.getClassLayer());
		cartoonType.setClasslist(type.getClasslist());
		cartoonType.setColumnText(type.getColumnText());
		cartoonType.setPageUrl(type.getPageUrl());
		cartoonType.setRegtimestr(type.getRegtimestr());
		cartoonType.setStrNo(type.getStrNo());
		cartoonType.setTypeId(type.getTypeId());
		return cartoonType;
	}

	@Override
	public void updateObject(Dao dao, Object updateBean) throws SQLException {
	}

	@Override
	public void deleteObject(Dao dao, Object deleteBean) throws SQLException {
	}

}
