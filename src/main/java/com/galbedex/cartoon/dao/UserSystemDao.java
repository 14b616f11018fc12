/*
 * UserSystem contract: read the row and clear the table, both through a raw Dao the caller
 * supplies.
 */
package com.galbedex.cartoon.dao;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.dao.base.BaseDao;
import com.galbedex.cartoon.dao.bean.UserSystem;

import java.sql.SQLException;

@SuppressWarnings("rawtypes")
public interface UserSystemDao extends BaseDao {

    public UserSystem getUserSystem(Dao userSystem)
            throws SQLException;


    public void deleteAll(Dao userSystemDao)
			throws SQLException;
}
