/*
 * Generic write and read operations that every DAO interface here inherits. Each takes the ORMLite
 * Dao to act on, so the table is chosen per call and not held by the interface.
 */
package com.galbedex.cartoon.dao.base;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

@SuppressWarnings("rawtypes")
public interface BaseDao {


    public void deleteObject(Dao dao, Object object) throws SQLException;

    public void updateObject(Dao dao, Object object) throws SQLException;

    public void insertInto(Dao dao, Object object) throws SQLException;

  /**
   * Returns a raw List; its element type follows the Dao passed in.
   */
  public List queryAll(Dao dao) throws SQLException;
    
    /**
     * 插入数据
     * @param dao
     * @param objects
     * @throws SQLException
     */
	public void insertObject(Dao dao, List objects) throws SQLException;
}
