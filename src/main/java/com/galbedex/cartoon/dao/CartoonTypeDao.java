/*
 * Marker for CartoonType access; adds nothing beyond the generic BaseDao operations.
 */
package com.galbedex.cartoon.dao;

import com.galbedex.cartoon.dao.base.BaseDao;

@SuppressWarnings("rawtypes")
public interface CartoonTypeDao extends BaseDao{

}
