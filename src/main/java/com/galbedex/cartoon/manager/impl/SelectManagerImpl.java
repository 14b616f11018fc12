/*
 * Computes selection state and download totals for episodes grouped in CatalogueOfList lists,
 * leaving out entries whose pcid appears in intList. SelectAll builds the isSelected map keyed by
 * pcid as a string. JudgeSelectAll, JudgeCanDown, GetSelectInfo and JudgeShow read that map back,
 * so it must hold a key for each entry they visit, or unboxing the missing Boolean throws
 * NullPointerException. No state is kept between calls.
 */
package com.galbedex.cartoon.manager.impl;

import com.galbedex.cartoon.dao.bean.Catalogue;
import com.galbedex.cartoon.dao.bean.CatalogueOfList;
import com.galbedex.cartoon.manager.SelectManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectManagerImpl implements SelectManager {

	/**
	 * Entries whose pcid is in intList end as false and all others as isSelectAll; e.g. intList
	 * [5], pcids 5 and 7 and isSelectAll true give {"5": false, "7": true}. Null or empty
	 * catalogues give an empty map.
	 */
	@Override
	// 全选或全不选
	public HashMap<String, Boolean> SelectAll(List<Integer> intList,
			List<CatalogueOfList> catalogues, boolean isSelectAll) {

		HashMap<String, Boolean> isSelected = new HashMap<String, Boolean>();

		// 若已下载数据为空
		if (catalogues == null || catalogues.size() <= 0) {
			return isSelected;
		}

		// 对该集合进行全选或全不选操作
		for (int i = 0; i < catalogues.size(); i++) {
			CatalogueOfList catalogueOfList = catalogues.get(i);

			if (catalogueOfList != null) {
				List<Catalogue> logues = catalogueOfList.getList();
				if (logues != null && logues.size() > 0) {
					if (intList != null && intList.size() > 0) {

						// 第一步：初始化hashmap数据
						for (int j = 0; j < logues.size(); j++) {

							// Each mismatch before the match writes isSelectAll, so the false
							// written on a match needs the break to stay; with no match the last
							// write leaves isSelectAll.
							for (int k = 0; k < intList.size(); k++) {

								if (logues.get(j).get_pcid()
										.equals(intList.get(k))) {
									isSelected
											.put(logues.get(j).get_pcid() + "",
													false);
									break;
								} else {
									isSelected.put(logues.get(j).get_pcid()
											+ "", isSelectAll);

								}
							}
						}

					} else {
						// 如果未下载完的数据为空
						for (int j = 0; j < logues.size(); j++) {
							isSelected.put(logues.get(j).get_pcid() + "",
									isSelectAll);
						}

					}
				}

			}

		}

		return isSelected;

	}

	/**
	 * Totals every entry, totals the entries listed in intList separately, and returns the
	 * differences. Example: bit sizes 100 (pcid 5) and 40 (pcid 7) with intList [5] give allCount
	 * 140 and count 100, so size[0] is 40 and size[1] is 1.
	 */
	@Override
	// 获得计算下载文件大小的list
	public int[] getDownSize(List<Integer> intList,
			List<CatalogueOfList> catalogues) {

		// size[0]需下载文件的大小 size[1]需下载文件的个数 size[2]需下载的强制文件的大小
		int[] size = new int[3];

		// allCount, num and smallall cover every entry; count, n and small cover only entries
		// matched in intList.
		int allCount = 0;
		int num = 0;
		int count = 0;
		int n = 0;

		int smallall = 0;
		int small = 0;

		// 若下载数据为空
		if (catalogues == null || catalogues.size() <= 0) {
			return size;
		}

		for (int i = 0; i < catalogues.size(); i++) {
			CatalogueOfList catalogueOfList = catalogues.get(i);

			if (catalogueOfList != null) {
				List<Catalogue> logues = catalogueOfList.getList();
				if (logues != null && logues.size() > 0) {
					if (intList != null && intList.size() > 0) {

						for (int j = 0; j < logues.size(); j++) {

							// 若未下完的列表中有这条数据则不加入下载
							for (int k = 0; k < intList.size(); k++) {

								if (logues.get(j).get_pcid()
										.equals(intList.get(k))) {

									count += logues.get(j).get_bit_size();
									small += logues.get(j)
											.get_small_bit_size();
									n++;

									break;
								}

							}
							// Runs for matched entries too, which is why the matched totals are
							// subtracted at the end.
							allCount += logues.get(j).get_bit_size();
							smallall += logues.get(j).get_small_bit_size();
							num++;

						}
					} else {
						for (int j = 0; j < logues.size(); j++) {
							allCount += logues.get(j).get_bit_size();
							smallall += logues.get(j).get_small_bit_size();
							num++;
						}
					}
				}
			}
		}

		size[0] = allCount - count;
		size[1] = num - n;
		size[2] = smallall - small;

		return size;
	}

	/**
	 * Returns false if any entry outside intList is unselected in isSelected, otherwise true,
	 * including when every entry is in intList or catalogues is empty.
	 */
	@Override
	// 判断全选按钮的状态
	public boolean JudgeSelectAll(List<Integer> intList,
			List<CatalogueOfList> catalogues, HashMap<String, Boolean> isSelected) {

		boolean isselectall = true;

		List<Catalogue> logueList = new ArrayList<Catalogue>();

		// 若下载数据为空
		if ((catalogues == null || catalogues.size() <= 0)) {
			return isselectall;
		}

		// 第一步：获得要判断的集合
		for (int i = 0; i < catalogues.size(); i++) {
			CatalogueOfList catalogueOfList = catalogues.get(i);

			if (catalogueOfList != null) {
				List<Catalogue> logues = catalogueOfList.getList();
				if (logues != null && logues.size() > 0) {
					if (intList != null && intList.size() > 0) {

						for (int j = 0; j < logues.size(); j++) {

							// A mismatch adds the entry and a later match removes it and stops, so
							// only entries matching no id remain; contains and remove depend on
							// Catalogue equality.
							for (int k = 0; k < intList.size(); k++) {

								if (!logues.get(j).get_pcid()
										.equals(intList.get(k))) {
									if (!logueList.contains(logues.get(j))) {
										logueList.add(logues.get(j));

									}
								} else {
									if (logueList.contains(logues.get(j))) {
										logueList.remove(logues.get(j));
									}
									break;
								}
							}
						}

					} else {
						// 如果未下载完的数据为空
						for (int j = 0; j < logues.size(); j++) {
							// With no excluded ids every entry is checked here, and once false the
							// flag stays false.
							boolean isSelect = isSelected.get(logues.get(j)
									.get_pcid() + "");
							if (!isSelect) {
								isselectall = false;
							}
						}

					}
				}

			}

		}

		// 判断这个集合中的数据是否被选中
		if ((logueList == null || logueList.size() <= 0)) {
			return isselectall;
		}

		for (int i = 0; i < logueList.size(); i++) {
			boolean isSelect = isSelected.get(logueList.get(i).get_pcid() + "");
			if (!isSelect) {
				isselectall = false;
			}
		}

		return isselectall;
	}

	/**
	 * Returns true at the first selected entry; false for null or empty catalogues or when nothing
	 * is selected.
	 */
	@Override
	// 判断动画是否能够下载
	public boolean JudgeCanDown(List<CatalogueOfList> catalogues,
			HashMap<String, Boolean> isSelected) {

		if (catalogues == null || catalogues.size() <= 0) {
			return false;
		} else {

			for (int i = 0; i < catalogues.size(); i++) {
				CatalogueOfList catalogueOfList = catalogues.get(i);

				if (catalogueOfList != null) {
					List<Catalogue> logues = catalogueOfList.getList();
					if (logues != null && logues.size() > 0) {

						for (int j = 0; j < logues.size(); j++) {
							boolean isSelect = isSelected.get(logues.get(j)
									.get_pcid() + "");
							if (isSelect) {
								return true;
							}
						}

					}
				}
			}

		}

		return false;
	}

	/**
	 * Sums over selected entries only and ignores intList, unlike getDownSize; null or empty
	 * catalogues give all zeros.
	 */
	@Override
	// 计算选中数据的大小和个数
	public int[] GetSelectInfo(List<CatalogueOfList> catalogues,
			HashMap<String, Boolean> isSelected) {

		int[] size = new int[3];
		int allsize = 0;
		int psize = 0;
		int num = 0;

		if (catalogues != null && catalogues.size() > 0) {
			for (int i = 0; i < catalogues.size(); i++) {
				CatalogueOfList catalogueOfList = catalogues.get(i);

				if (catalogueOfList != null) {
					List<Catalogue> logues = catalogueOfList.getList();
					if (logues != null && logues.size() > 0) {

						for (int j = 0; j < logues.size(); j++) {
							boolean isSelect = isSelected.get(logues.get(j)
									.get_pcid() + "");
							if (isSelect) {
								allsize += logues.get(j).get_bit_size();
								num++;
								psize += logues.get(j).get_small_bit_size();
							}
						}

					}
				}
			}
		}

		size[0] = allsize;
		size[1] = num;
		size[2] = psize;
		return size;
	}

	/**
	 * True when the entry count across all groups equals intList's size, e.g. groups of 3 and 2
	 * with five ids. Groups, their lists and intList must be non-null here.
	 */
	@Override
	// 判断是否已经下载全部
	public boolean JudgeIsDownAll(List<Integer> intList,
			List<CatalogueOfList> catalogues) {

		int size = 0;
		if (catalogues != null && catalogues.size() > 0) {
			for (int i = 0; i < catalogues.size(); i++) {
				size += catalogues.get(i).getList().size();
			}
		}

		if (size == intList.size()) {
			return true;
		}

		return false;
	}

	/**
	 * Returns 2 as soon as a selected entry has a small bit size of zero or less, otherwise 1,
	 * also for null or empty catalogues.
	 */
	@Override
	// 判断视频是否能够播放
	public int JudgeShow(List<CatalogueOfList> catalogues,
			HashMap<String, Boolean> isSelected) {

		if (catalogues != null && catalogues.size() > 0) {
			for (int i = 0; i < catalogues.size(); i++) {
				CatalogueOfList catalogueOfList = catalogues.get(i);

				if (catalogueOfList != null) {
					List<Catalogue> logues = catalogueOfList.getList();
					if (logues != null && logues.size() > 0) {

						for (int j = 0; j < logues.size(); j++) {
							boolean isSelect = isSelected.get(logues.get(j)
									.get_pcid() + "");
							if (isSelect) {
								if (logues.get(j).get_small_bit_size() <= 0) {
									return 2;
								}
							}
						}

					}
				}
			}
		}

		return 1;
	}

}
