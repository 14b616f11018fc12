/*
 * Declares reading, updating and inserting the stored ReadSetterBean through a caller-supplied
 * Dao; none of the three declares SQLException.
 */
package com.galbedex.cartoon.manager;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.dao.bean.ReadSetterBean;

public interface ReadSetterManager {
	public ReadSetterBean getReadSetterBean(Dao<ReadSetterBean, Integer> dao);
	public void updateReadSetterBean(Dao<ReadSetterBean, Integer> dao, ReadSetterBean bean);
	public void insertBean(Dao<ReadSetterBean, Integer> dao, ReadSetterBean bean);
}
