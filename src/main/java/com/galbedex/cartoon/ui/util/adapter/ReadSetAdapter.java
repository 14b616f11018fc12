/*
 * Supplies rows for a reading-settings list whose contents depend on a section number passed to
 * setTag, which rebuilds the row list from paired name and explanation arrays. Sections 0 and 1
 * show radio buttons, each checked when its row type equals the bean's vertical mode. Any other
 * section shows checkboxes bound to the volume-key and show-info flags of the bean. setTag must
 * run before the list is shown, since getCount reads the list it builds, and setBean must run
 * before getView, which reads the bean on every bind.
 */
package com.galbedex.cartoon.ui.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.ReadSetterBean;

import java.util.ArrayList;

public class ReadSetAdapter extends BaseAdapter {

	/**
	 * Rows for the current section; null until setTag has been called.
	 */
	private ArrayList<ReadSet> readList;
	/**
	 * Each name array is read index by index with the explanation array of the same number, so
	 * paired arrays must keep equal length.
	 */
	private String[] setName1 = { "卷纸模式" };
	private String[] setName2 = { "普通模式", "卷纸模式" };
	private String[] setName3 = { "使用音量键翻页", "右下显示信息" };
	private String[] setExplain1 = { "连续读取,支持放大" };
	private String[] setExplain2 = { "单页全屏,合适平板", "上下连续读取,支持放大" };
	private String[] setExplain3 = { "音量+:上一页,音量-:下一页", "显示章节、页码、网络、时间、电量" };

	private LayoutInflater inflater;
	/**
	 * Current reading settings; they decide which radio button or checkbox shows as checked.
	 */
	private ReadSetterBean readSetbean;
	private Context context;
	/**
	 * Section number last passed to setTag; getView reads it to choose radio buttons or
	 * checkboxes.
	 */
	private int tag;

	public ReadSetAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);

	}

	public void setTag(int tag) {
		this.tag = tag;
		initDate(tag);
	}

	public void setBean(ReadSetterBean bean) {
		this.readSetbean = bean;
	}

	/**
	 * Row type encodes the choice. Section 0 gives types 0 and 1 by index, and section 1 gives
	 * type 2 to its single row. Every other section gives -1, since its checkbox rows are matched
	 * by position instead.
	 */
	private void initDate(int tag) {
		readList = new ArrayList<ReadSet>();
		if (tag == 0) {
			for (int i = 0; i < setName2.length; i++) {
				ReadSet bean = new ReadSet();
				bean.setSetName(setName2[i]);
				bean.setSetExplain(setExplain2[i]);
				bean.setType(i);
				readList.add(bean);
			}
		} else {
			if (tag == 1) {
				for (int i = 0; i < setName1.length; i++) {
					ReadSet bean = new ReadSet();
					bean.setSetName(setName1[i]);
					bean.setSetExplain(setExplain1[i]);
					bean.setType(2);
					readList.add(bean);
				}
			} else {
				for (int i = 0; i < setName3.length; i++) {
					ReadSet bean = new ReadSet();
					bean.setSetName(setName3[i]);
					bean.setSetExplain(setExplain3[i]);
					bean.setType(-1);
					readList.add(bean);
				}
			}
		}

	}

	public int getCount() {
		return readList.size();
	}

	public ReadSet getItem(int position) {
		return readList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.read_set_item, null);
			holder.setName = (TextView) convertView.findViewById(R.id.setName);
			holder.setExplain = (TextView) convertView
					.findViewById(R.id.setExplain);
			holder.setCheckBox = (CheckBox) convertView
					.findViewById(R.id.read_setcheck);
			holder.setRadioBtn = (RadioButton) convertView
					.findViewById(R.id.read_setradio);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ReadSet bean = getItem(position);
		holder.setName.setText(bean.getSetName());
		holder.setExplain.setText(bean.getSetExplain());
		// Radio rows are checked by comparing the bean's vertical mode with the row type, e.g.
		// mode 1 checks only the second row of section 0 and mode 2 checks the single row of
		// section 1.
		if (tag == 0 || tag == 1) {
			holder.setCheckBox.setVisibility(View.GONE);
			holder.setRadioBtn.setVisibility(View.VISIBLE);
			if (readSetbean.getVertical_mode() == bean.getType()) {
				holder.setRadioBtn.setChecked(true);
			} else {
				holder.setRadioBtn.setChecked(false);
			}
		} else {
			holder.setCheckBox.setVisibility(View.VISIBLE);
			holder.setRadioBtn.setVisibility(View.GONE);
			// Checkbox rows are bound by position, row 0 to the volume-key flag and row 1 to the
			// info flag; setChecked runs in both branches so a recycled row drops its old state.
			if (position == 0) {
				if (readSetbean.isUserVoice()) {
					holder.setCheckBox.setChecked(true);
				} else {
					holder.setCheckBox.setChecked(false);
				}
			}
			if (position == 1) {
				if (readSetbean.isIs_showInfo()) {
					holder.setCheckBox.setChecked(true);
				} else {
					holder.setCheckBox.setChecked(false);
				}
			}
		}

		// The checkbox carries its row position and the radio button its mode type as view tags,
		// so each widget holds which row or mode it stands for.
		holder.setCheckBox.setTag(position);
		holder.setRadioBtn.setTag(bean.getType());

		return convertView;
	}

	class ViewHolder {
		TextView setName;
		TextView setExplain;
		CheckBox setCheckBox;
		RadioButton setRadioBtn;
	}
}
