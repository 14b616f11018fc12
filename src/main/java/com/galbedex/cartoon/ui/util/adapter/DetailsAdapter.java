/*
 * Lays out a comic's table of contents as one row per chapter group, each holding a non-scrolling
 * grid of chapter entries served by a nested CatalogueAdapter. setChapter supplies the groups.
 * setCartoon, setHouse, setIntList and the constructor's DAO are only read inside getView and
 * handed to every nested adapter, so they must be set before rows are drawn, or the list refreshed
 * afterwards. Only the first group shows a last-update time.
 */
package com.galbedex.cartoon.ui.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.Cartoon;
import com.galbedex.cartoon.dao.bean.CartoonDownload;
import com.galbedex.cartoon.dao.bean.CatalogueOfList;
import com.galbedex.cartoon.dao.bean.HouseCartoon;
import com.galbedex.cartoon.ui.util.view.NoScrollGridView;
import com.galbedex.cartoon.util.Formater;

import java.text.ParseException;
import java.util.List;

/**
 * 漫画目录适配器
 */
public class DetailsAdapter extends BaseAdapter {

	private Context mContext;
	private List<CatalogueOfList> chapter;
	private LayoutInflater inflater;
	/**
	 * Passed unchanged to each nested CatalogueAdapter; this class never queries it.
	 */
	private Dao<CartoonDownload, Integer> subitemDao;
	private List<Integer> intList;
	private Cartoon cartoonName;
	private HouseCartoon house;

	public DetailsAdapter(Context context,
			Dao<CartoonDownload, Integer> subitemDao) {
		mContext = context;
		this.subitemDao = subitemDao;
		inflater = LayoutInflater.from(mContext);
	}

	public void setCartoon(Cartoon cartoonName) {
		this.cartoonName = cartoonName;

	}
	
	public void setHouse(HouseCartoon house) {
		this.house = house;

	}

	public List<CatalogueOfList> getChapter() {
		return chapter;
	}

	public List<Integer> getIntList() {
		return intList;
	}

	public void setIntList(List<Integer> intList) {
		this.intList = intList;
	}

	public void setChapter(List<CatalogueOfList> chapter) {
		this.chapter = chapter;
	}

	public int getCount() {
		return chapter != null ? chapter.size() : 0;
	}

	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row and ignores convertView, so nothing from another group
		// carries over, at the cost of rebuilding the grid and its adapter every time.
		View view = inflater.inflate(R.layout.catalog, null);

		TextView nameText = (TextView) view.findViewById(R.id.catalog_name_txt);
		TextView proText = (TextView) view.findViewById(R.id.catalog_pro_txt);
		NoScrollGridView gridView = (NoScrollGridView) view
				.findViewById(R.id.catalog_grid);

		CatalogueOfList catalogueOfList = chapter.get(position);
		if (catalogueOfList != null) {

			nameText.setText(catalogueOfList.getZj_name());
			// Only position 0 gets the "最后更新" line, built by Formater.returnTime from the group's
			// Zj_des; a null or empty value leaves the text untouched.
			if (position == 0) {
				try {
					if (catalogueOfList.getZj_des() != null
							&& catalogueOfList.getZj_des().length() > 0) {
						proText.setText("最后更新 : "
								+ Formater.returnTime(catalogueOfList
										.getZj_des()));
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			// A group with a null entry list keeps an empty grid.
			if (catalogueOfList.getList() != null) {
				CatalogueAdapter ca = new CatalogueAdapter(mContext,
						catalogueOfList.getList(), subitemDao);
				ca.setCartoon(cartoonName);
				ca.setHouse(house);
				ca.setIntList(intList);
				gridView.setAdapter(ca);
			}

		}

		return view;
	}

}
