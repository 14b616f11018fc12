/*
 * Declares chapter-selection checks over a CatalogueOfList list, with selection state held by the
 * caller in a HashMap from String keys to Boolean and passed in.
 */
package com.galbedex.cartoon.manager;

import com.galbedex.cartoon.dao.bean.CatalogueOfList;

import java.util.HashMap;
import java.util.List;

public interface SelectManager {
	/**
	 * Returns a selection map for the given indexes and data, built according to isChecket.
	 */
	HashMap<String, Boolean> SelectAll(List<Integer> selectIndex,
			List<CatalogueOfList> data, boolean isChecket);
	
	boolean JudgeSelectAll(List<Integer> selectIndex, List<CatalogueOfList> data,
			HashMap<String, Boolean> PositionSelect);
	/**
	 * 判断是否可以下载
	 * @return
	 */
	boolean JudgeCanDown(List<CatalogueOfList> data,
			HashMap<String, Boolean> PositionSelect);

	/**
	 * Unlike the other checks, takes only the index list and data, with no selection map.
	 */
	boolean JudgeIsDownAll(List<Integer> selectIndex, List<CatalogueOfList> data);
	/**
	 * 返回已下载数量和需要下载的数量
	 * @return
	 */
	int[] getDownSize(List<Integer> selectIndex, List<CatalogueOfList> data);
	/**
	 * 统计已选章节
	 * @param data
	 * @param PositionSelect
	 * @return
	 */
	int JudgeShow(List<CatalogueOfList> data,
			HashMap<String, Boolean> PositionSelect);
	/**
	 * 获取下载所选个数
	 * @return
	 */
	int[] GetSelectInfo(List<CatalogueOfList> data,
			HashMap<String, Boolean> PositionSelect);
}
