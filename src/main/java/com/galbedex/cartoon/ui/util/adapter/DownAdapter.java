/*
 * Uses the same row layout as the chapter directory, but each group's grid is served by a
 * DownDetailAdapter for picking chapters to download. The selection map and id list set through
 * setIsSelected and setList are handed by reference to every nested adapter, so all groups share
 * one selection state keyed by chapter id. Rows are rebuilt on every getView call, and only the
 * first group shows its last-update time.
 */
package com.galbedex.cartoon.ui.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.CatalogueOfList;
import com.galbedex.cartoon.ui.util.view.NoScrollGridView;
import com.galbedex.cartoon.util.Formater;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;

/**
 * 目录适配器
 */
public class DownAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<CatalogueOfList> chapter;

	/**
	 * Keys are chapter ids in string form; the same map instance is given to each
	 * DownDetailAdapter.
	 */
	private HashMap<String, Boolean> isSelected;

	/**
	 * Forwarded to each nested adapter as its list of chapter ids whose buttons are disabled.
	 */
	private List<Integer> list;

	public List<CatalogueOfList> getChapter() {
		return chapter;
	}

	public void setChapter(List<CatalogueOfList> chapter) {
		this.chapter = chapter;
	}

	public List<Integer> getList() {
		return list;
	}

	public void setList(List<Integer> list) {
		this.list = list;
	}

	public HashMap<String, Boolean> getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(HashMap<String, Boolean> isSelected) {
		this.isSelected = isSelected;
	}

	public DownAdapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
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

		// convertView is ignored; each call builds a new row and a new DownDetailAdapter, which
		// reads the shared map afresh.
		View view = inflater.inflate(R.layout.catalog, null);

		TextView nameText = (TextView) view.findViewById(R.id.catalog_name_txt);
		TextView proText = (TextView) view.findViewById(R.id.catalog_pro_txt);
		NoScrollGridView gridView = (NoScrollGridView) view
				.findViewById(R.id.catalog_grid);

		CatalogueOfList catalogueOfList = chapter.get(position);
		if (catalogueOfList != null) {

			nameText.setText(catalogueOfList.getZj_name());
			// The update line appears only on the first group; a null or empty Zj_des, or a
			// ParseException, leaves it blank.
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

			if (catalogueOfList.getList() != null) {
				DownDetailAdapter downDetailAdapter = new DownDetailAdapter(
						mContext, catalogueOfList.getList(), isSelected);
				downDetailAdapter.setIntList(list);
				gridView.setAdapter(downDetailAdapter);
			}

		}

		return view;
	}

}
