/*
 * Stores CartoonMark rows through a caller-supplied ORMLite Dao, telling records apart by their
 * type field. Rows with type 1 are listed by name, while rows with type 0 are fetched by name plus
 * pc_id and deleted by name. Inserts go through a field copy, updates and deletes use the caller's
 * bean directly, and deleteList repeats deleteObject for each element.
 */
package com.galbedex.cartoon.dao.impl;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.dao.CartoonMarkDao;
import com.galbedex.cartoon.dao.bean.CartoonMark;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class CartoonMarkDaoImpl implements CartoonMarkDao {

	@Override
	public void insertObject(Dao dao,List list) throws SQLException {
	}
	@Override
	public void insertInto(Dao dao, Object insertBean) throws SQLException {
		Dao<CartoonMark,Integer> beanDao = (Dao<CartoonMark, Integer>) dao;
		CartoonMark bean = (CartoonMark) insertBean;
		// The copy made by getCartoonMark carries _id as well, so the source bean's _id is handed
		// to create along with the other fields.
		beanDao.create(getCartoonMark(bean));
	}

	@Override
	public List queryAll(Dao dao) throws SQLException {
		Dao<CartoonMark,Integer> beanDao = (Dao<CartoonMark, Integer>) dao;
		List<CartoonMark> beanList = beanDao.queryForAll();
		// An empty table yields null rather than an empty list, so callers must check for null
		// before iterating.
		if(beanList==null||beanList.size()<=0){
			beanList = null;
		}
		return beanList;
	}

	@Override
	public void updateObject(Dao dao, Object updateBean) throws SQLException {
		Dao<CartoonMark,Integer> beanDao = (Dao<CartoonMark, Integer>) dao;
		CartoonMark bean = (CartoonMark) updateBean;
		Log.d("TAG", "获取55->"+bean.getPagenum());
		beanDao.update(bean);
	}

	@Override
	public void deleteObject(Dao dao, Object deleteBean) throws SQLException {
		Dao<CartoonMark,Integer> beanDao = (Dao<CartoonMark, Integer>) dao;
		CartoonMark bean = (CartoonMark) deleteBean;
		beanDao.delete(bean);
	}
	@Override
	public void deleteList(Dao dao, List<CartoonMark> deleteBean)
			throws SQLException {
		Dao<CartoonMark,Integer> beanDao = (Dao<CartoonMark, Integer>) dao;
		if(deleteBean!=null&&deleteBean.size()>0){
			int length = deleteBean.size();
			for(int i=0;i<length;i++){
				// Deletes one row per call, so a failure partway leaves the earlier elements
				// already removed.
				this.deleteObject(beanDao, deleteBean.get(i));
			}
		}
	}
	@Override
	public List getListByproName(Dao dao, String name) throws SQLException {
		Dao<CartoonMark,Integer> beanDao = (Dao<CartoonMark, Integer>) dao;
		HashMap<String,Object> map = new HashMap<String,Object>();
		map.put("name", name);
		map.put("type", 1);
		// Matches only rows whose name equals the argument and whose type is 1; type 0 rows with
		// the same name are excluded.
		List<CartoonMark> beanList = beanDao.queryForFieldValues(map);
		return beanList;
	}
	@Override
	public CartoonMark getLastReadinglog(Dao dao, String name, Integer pc_id) throws SQLException {
		Dao<CartoonMark,Integer> beanDao = (Dao<CartoonMark, Integer>) dao;
		HashMap<String,Object> map = new HashMap<String,Object>();
		map.put("type", 0);
		map.put("name", name);
		map.put("pc_id",pc_id);
		List<CartoonMark> beanList = beanDao.queryForFieldValues(map);
		// When several type 0 rows share name and pc_id, only the first one returned is used; no
		// match gives null.
		return beanList!=null&&beanList.size()>0?beanList.get(0):null;
	}
	@Override
	public void deleteMark(Dao dao,String name) throws SQLException {
		Dao<CartoonMark,Integer> beanDao = (Dao<CartoonMark, Integer>) dao;
		HashMap<String,Object> map = new HashMap<String,Object>();
		map.put("type", 0);
		map.put("name", name);
		List<CartoonMark> beanList = beanDao.queryForFieldValues(map);
		// Removes every type 0 row for the name regardless of pc_id, and leaves type 1 rows with
		// that name in place.
		beanDao.delete(beanList);
	}
	private CartoonMark getCartoonMark(CartoonMark bean){
		CartoonMark newBean = new CartoonMark();
		newBean.set_id(bean.get_id());
		newBean.setName(bean.getName());
		newBean.setPageName(bean.getPageName());
		newBean.setPagenum(bean.getPagenum());
		newBean.setPc_id(bean.getPc_id());
		newBean.setPid(bean.getPid());
		newBean.setType(bean.getType());
		return newBean;
	}
}
