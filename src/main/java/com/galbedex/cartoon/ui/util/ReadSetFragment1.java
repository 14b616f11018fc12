/*
 * Loads the single ReadSetterBean row through the DAO helper and ReadSetterManager in onCreate. It
 * then opens ReadSetAdapter on option set 0 or 1 according to the stored vertical mode. The header
 * toggle swaps between the two sets using flag. A list click moves the checked RadioButton,
 * tracked through the ListView's own tag, and copies that button's Integer tag into both bean and
 * save_tag.
 */
package com.galbedex.cartoon.ui.util;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.ReadSetterBean;
import com.galbedex.cartoon.manager.ReadSetterManager;
import com.galbedex.cartoon.ui.util.adapter.ReadSetAdapter;

import java.sql.SQLException;

/**
 * Reading-mode settings page. The orientation toggle switches the option list between two sets.
 * The chosen mode is written to the database when the page pauses.
 */
public class ReadSetFragment1 extends BaseFragment {
	private LinearLayout orientation_linear;
	private TextView orientation_txt, verticeal_txt;
	private ListView read_set_listview;
	private ReadSetAdapter adapter;
	private ReadSetterManager manager;
	private ReadSetterBean bean;
	private Dao<ReadSetterBean, Integer> dao;
	/**
	 * True after setRight, which goes with adapter set 0, and false after setLefe, which goes with
	 * set 1. Each header click reads it and flips to the other tab.
	 */
	private boolean flag;
	/**
	 * Guards a one-time adapter refresh on the first click made while no RadioButton is yet stored
	 * in the list's tag.
	 */
	private boolean isFirst;
	private int save_tag = -1;// 记录点击哪一项,如果有点击就保存到数据库

	public static ReadSetFragment1 newInstance(int tag) {
		final ReadSetFragment1 f = new ReadSetFragment1();

		final Bundle args = new Bundle();
		args.putInt("tag", tag);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// 获取数据库操作类
			dao = getHelper().getReadSettterDao();
			// 初始化ReadSettterManager
			manager = FactoryManager.getReadSetterManager();
			// 从数据库中获取阅读设置
			bean = manager.getReadSetterBean(dao);
			// First run stores defaults (quality 2, vertical mode 0), so later reads, including
			// the save in onPause, find a row.
			if (bean == null) {
				bean = new ReadSetterBean();
				bean.setQuality(2);// 默认图片质量
				bean.setVertical_mode(0);// 默认阅读模式
				manager.insertBean(dao, bean);// 插入到数据库
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.read_set_fragment1, container,
				false);
		orientation_linear = (LinearLayout) view
				.findViewById(R.id.orientation_linear);
		orientation_txt = (TextView) view.findViewById(R.id.orientation_txt);
		verticeal_txt = (TextView) view.findViewById(R.id.verticeal_txt);
		read_set_listview = (ListView) view
				.findViewById(R.id.read_set_listview);

		adapter = new ReadSetAdapter(getActivity());

		// A vertical mode of 0 or 1 opens set 0 with the right tab highlighted; any other value
		// opens set 1. For example, a stored mode of 2 shows set 1.
		if ((bean != null && bean.getVertical_mode() == 0)
				|| bean.getVertical_mode() == 1) {
			adapter.setTag(0);
			setRight();
		} else {
			adapter.setTag(1);
			setLefe();
		}
		adapter.setBean(bean);
		read_set_listview.setAdapter(adapter);

		setListener();

		return view;
	}

	/**
	 * Switches the adapter to another option set and redraws it with the same bean, so the current
	 * mode stays marked.
	 */
	private void intAdapter(int tag, ReadSetterBean bean) {
		adapter.setTag(tag);
		adapter.setBean(bean);
		adapter.notifyDataSetChanged();
	}

	private void setListener() {
		read_set_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, View view,
					int position, long id) {
				RadioButton button = (RadioButton) view
						.findViewById(R.id.read_setradio);
				// The list's tag holds the last checked RadioButton, and unchecking it keeps only
				// one button checked across clicks.
				if (parent.getTag() != null) {
					((RadioButton) parent.getTag()).setChecked(false);
				} else {
					if (!isFirst) {
						Integer tag = (Integer) button.getTag();
						// Writes the clicked mode into the bean and redraws once, so rows are
						// rebuilt from the updated bean before the manual checked state below is
						// applied.
						bean.setVertical_mode(tag);
						adapter.setBean(bean);
						adapter.notifyDataSetChanged();
						isFirst = true;
					}
				}
				parent.setTag(button);
				button.setChecked(true);
				// The RadioButton's Integer tag is the mode value that gets stored, not the row
				// position.
				Integer tag = (Integer) button.getTag();
				save_tag = tag;
				Log.d("TAG", save_tag + "---->");
				// Only the in-memory bean changes here. save_tag keeps the value for onPause.
				bean.setVertical_mode(save_tag);

			}

		});

		orientation_linear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Flips tabs: from the left tab to set 0 with the right tab highlighted, and the
				// reverse.
				if (!flag) {
					setRight();
					intAdapter(0, bean);

				} else {
					setLefe();
					intAdapter(1, bean);
				}

			}
		});
	}

	/**
	 * Highlights orientation_txt, dims verticeal_txt and marks the left tab as current.
	 */
	private void setLefe() {
		orientation_txt.setBackgroundResource(R.color.read_check_true);
		orientation_txt.setTextColor(getColor(R.color.white));
		verticeal_txt.setBackgroundResource(R.color.read_check_false);
		verticeal_txt.setTextColor(getColor(R.color.read_check_false_color));
		flag = false;
	}

	/**
	 * Mirror of setLefe: highlights verticeal_txt and marks the right tab as current.
	 */
	private void setRight() {
		orientation_txt.setBackgroundResource(R.color.read_check_false);
		orientation_txt.setTextColor(getColor(R.color.read_check_false_color));
		verticeal_txt.setBackgroundResource(R.color.read_check_true);
		verticeal_txt.setTextColor(getColor(R.color.white));
		flag = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// -1 means no option was clicked, so nothing is written. The stored row is re-read and
		// only its vertical mode is changed. Saved on pause, before the reader reloads its settings.
		if (save_tag != -1) {
			ReadSetterBean saveBean = manager.getReadSetterBean(dao);
			saveBean.setVertical_mode(save_tag);
			manager.updateReadSetterBean(dao, saveBean);
		}
	}

}
