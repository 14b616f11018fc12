/*
 * Shows a second reading-settings page that reuses ReadSetFragment1's layout with its title bar
 * hidden. ReadSetAdapter set 2 lists checkbox options. Each row click flips that row's CheckBox
 * and copies the new state into the bean: row 0 controls userVoice and any other row controls
 * is_showInfo. The bean is read once in onCreate, and unlike ReadSetFragment1, no default row is
 * inserted here.
 */
package com.galbedex.cartoon.ui.util;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.ReadSetterBean;
import com.galbedex.cartoon.manager.ReadSetterManager;
import com.galbedex.cartoon.ui.util.adapter.ReadSetAdapter;

import java.sql.SQLException;

public class ReadSetFragment2 extends BaseFragment {
	private RelativeLayout orientation_linear;
	private ListView read_set_listview;
	private ReadSetAdapter adapter;
	private ReadSetterManager manager;
	private Dao<ReadSetterBean, Integer> dao;
	private ReadSetterBean bean;

	public static ReadSetFragment2 newInstance(int tag) {
		final ReadSetFragment2 f = new ReadSetFragment2();

		final Bundle args = new Bundle();
		args.putInt("tag", tag);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// If this throws SQLException, the exception is only printed, so dao, manager or bean
			// stay null.
			dao= getHelper().getReadSettterDao();
			manager = FactoryManager.getReadSetterManager();
			bean = manager.getReadSetterBean(dao);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.read_set_fragment1, container,
				false);
		orientation_linear = (RelativeLayout) view
				.findViewById(R.id.read_set_title);
		orientation_linear.setVisibility(View.GONE);//选项2无标题栏
		read_set_listview = (ListView) view
				.findViewById(R.id.read_set_listview);

		adapter = new ReadSetAdapter(getActivity());
		// Set 2 selects the checkbox options, apart from sets 0 and 1 used by ReadSetFragment1.
		adapter.setTag(2);
		adapter.setBean(bean);
		read_set_listview.setAdapter(adapter);
		read_set_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CheckBox button = (CheckBox) view.findViewById(R.id.read_setcheck);
				// The row click flips the CheckBox itself; the resulting checked state is what
				// gets stored.
				if(button.isChecked()){
					button.setChecked(false);
				}else{
					button.setChecked(true);
				}
				// Only position 0 maps to userVoice; every other position writes is_showInfo.
				if(position==0){
					if(button.isChecked()){
						bean.setUserVoice(true);
					}else{
						bean.setUserVoice(false);
					}
				}else{
					if(button.isChecked()){
						bean.setIs_showInfo(true);
					}else{
						bean.setIs_showInfo(false);
					}
				}
				// Saved on every click, unlike ReadSetFragment1, which writes on pause.
				manager.updateReadSetterBean(dao, bean);
			}
		});
		return view;
	}

}
