/*
 * Shows one button per chapter of a group. Each button is marked selected from the shared
 * id-to-flag map and disabled when its id is in the given id list. A tap changes no state here: it
 * broadcasts the chapter id with the action "com.down.onclick" and leaves any change of selection
 * to whoever receives it.
 */
package com.galbedex.cartoon.ui.util.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.Catalogue;

import java.util.HashMap;
import java.util.List;

/**
 * 章节点击适配器
 */
public class DownDetailAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<Catalogue> list;

	/**
	 * Ids of chapters whose buttons are disabled; may be null.
	 */
	private List<Integer> IntList;

	private HashMap<String, Boolean> isSelected;

	public DownDetailAdapter(Context context, List<Catalogue> list,
			HashMap<String, Boolean> isSelected) {
		this.mContext = context;
		this.list = list;
		this.isSelected = isSelected;
		inflater = LayoutInflater.from(mContext);
	}

	public List<Integer> getIntList() {
		return IntList;
	}

	public void setIntList(List<Integer> intList) {
		IntList = intList;
	}

	public int getCount() {
		return list != null ? list.size() : 0;
	}

	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A fresh button row is inflated every time, so a button disabled for one chapter never
		// carries over to another and no re-enable branch is needed.
		View view = inflater.inflate(R.layout.catalog_item, null);

		Button btn = (Button) view.findViewById(R.id.catalog_btn);
		Catalogue catalogue = list.get(position);
		if (catalogue != null) {
			if (catalogue.get_pctext() != null) {
				btn.setText(catalogue.get_pctext());
			}

			if (isSelected != null) {
				// The Boolean is unboxed, so the map needs an entry for every chapter id shown,
				// keyed by the id's string form.
				btn.setSelected(isSelected.get("" + catalogue.get_pcid()));
			}
			
			// Disables the button if the chapter id equals any entry of the list.
			if (IntList != null && list.size() > 0) {
				for (int i = 0; i < IntList.size(); i++) {
					if (catalogue.get_pcid().equals(IntList.get(i))) {
						btn.setEnabled(false);
					}
				}
			}

		}

		btn.setOnClickListener(new BtnOnClick(position));

		return view;
	}

	private class BtnOnClick implements View.OnClickListener {

		private int position;

		public BtnOnClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Intent broad = new Intent("com.down.onclick");
			// The id is sent in the same string form used as the isSelected key.
			broad.putExtra("key", "" + list.get(position).get_pcid());
			mContext.sendBroadcast(broad);
		}

	}

}
