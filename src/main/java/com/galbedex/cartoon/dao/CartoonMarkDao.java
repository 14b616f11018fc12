/*
 * Query contract for CartoonMark rows. The methods take a raw Dao, so callers must pass one built
 * for CartoonMark, such as DbOpenHelper.getCartoonMarkDao returns.
 */
package com.galbedex.cartoon.dao;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.dao.base.BaseDao;
import com.galbedex.cartoon.dao.bean.CartoonMark;

import java.sql.SQLException;
import java.util.List;

@SuppressWarnings("rawtypes")
public interface CartoonMarkDao extends BaseDao{

	CartoonMark getLastReadinglog(Dao cartoonMarkDao, String username,
			Integer houseid) throws SQLException ;

	void deleteMark(Dao cartoonMarkDao, String id) throws SQLException;

	List getListByproName(Dao cartoonMarkDao, String proName)
			throws SQLException ;

	void deleteList(Dao cartoonMarkDao, List<CartoonMark> userMark)
			throws SQLException;

}
