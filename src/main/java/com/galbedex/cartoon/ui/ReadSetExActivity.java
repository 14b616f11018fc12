/*
 * Lets the reader pick one reading mode and toggle two reading options, keeping the choices in a
 * single stored ReadSetterBean row. getExtraData loads that row (inserting a default if none
 * exists) and turns its vertical_mode into three selection flags before setInitial builds the
 * lists from those flags. Each list tap writes the bean back through ReadSetterManager and
 * refreshes the affected adapters from the same flags.
 */
package com.galbedex.cartoon.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.ReadSetterBean;
import com.galbedex.cartoon.dao.bean.Setting;
import com.galbedex.cartoon.manager.ReadSetterManager;
import com.galbedex.cartoon.ui.util.BaseActivity;
import com.galbedex.cartoon.ui.util.adapter.SettingAdapter;
import com.galbedex.cartoon.ui.util.view.CornerListView2;
import com.galbedex.cartoon.util.ILog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ReadSetExActivity extends BaseActivity {
	private static final String TAG = ReadSetExActivity.class.getSimpleName();
	private ImageView backImg;
	private TextView titleText;
	private CornerListView2 horView;
	private CornerListView2 verView;
	private CornerListView2 readView;

	private SettingAdapter horAdapter,verAdapter,readAdapter;
	
	private List<Setting> horList,verList,readList;
	
	/**
	 * The three mode flags are set together by getVerMode, and at most one of them is true; a
	 * vertical_mode other than 0, 1 or 2 leaves them unchanged.
	 */
	private boolean mIsHor_0;// 横屏 0
	private boolean mIsVer_0;// 竖屏 0
	private boolean mIsVer_1;// 竖屏 1
	
	

	private boolean mIsShowInfo;//是否右下角显示信息（电量等信息）
	private boolean mIsUserVoice;//是否使用音量键翻页
	
	private ReadSetterBean bean;
	private Dao<ReadSetterBean, Integer> dao;
	private ReadSetterManager manager;
	/**
	 * Copy of bean.getVertical_mode(): 0 and 1 select the two vertical-list rows, and 2 selects
	 * the single horizontal-list row.
	 */
	private int mVerMode=-1;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read_set_ex);
		// Must run before setInitial, because the lists are built from the flags that this call
		// fills in.
		getExtraData();
		setInitial();
		setAdapter();
		setListener();
		getNetData();
	}

	/**
	 * Reads the settings row, or creates it with quality 2 and vertical mode 0 when none is
	 * stored. It then copies the option values into the fields that the lists read. A SQLException
	 * is only logged.
	 */
	private void getExtraData() {
		ILog.i(TAG, "测试 getExtraData");
		try {
			dao = getHelper().getReadSettterDao();
			manager = FactoryManager.getReadSetterManager();
			bean = manager.getReadSetterBean(dao);
			
			if(bean == null){
				//没有数据插入默认数据
				bean = new ReadSetterBean();
				bean.setQuality(2);
				bean.setVertical_mode(0);
				manager.insertBean(dao, bean);
				// Reading the row back again supplies the stored row, which the later updates
				// need.
				bean = manager.getReadSetterBean(dao);// the stored row, with its id, for the updates below
			}

			ILog.i(TAG, "bean:"+bean.toString());
			mIsShowInfo = bean.isIs_showInfo();
			mIsUserVoice = bean.isUserVoice();
			mVerMode = bean.getVertical_mode();
			// With the default mode 0 this call leaves only mIsVer_0 true, so the first vertical
			// row starts out selected.
			getVerMode();
			ILog.i(TAG, "mVerMode:"+mVerMode);
			ILog.i(TAG, "mIsShowInfo:"+mIsShowInfo);
			ILog.i(TAG, "mIsUserVoice:"+mIsUserVoice);
		} catch (SQLException e) {
			ILog.e(TAG, "getExtraData-->"+e.getMessage());
		}
	}

	private void setInitial() {
		backImg = (ImageView) findViewById(R.id.back_img);
		titleText = (TextView) findViewById(R.id.title_txt);
		titleText.setText("阅读模式设置");
		horView = (CornerListView2) findViewById(R.id.hor_list);
		verView = (CornerListView2) findViewById(R.id.ver_list);
		readView = (CornerListView2) findViewById(R.id.read_list);
		
		setHorList();
		setVerList();
		setReadList();
	}

	private void setListener() {	
		backImg.setOnClickListener(new ListenerOnClick());
		horView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//当前模式设置
				setHorListDao(position);
			}
		});
		verView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//新页面模式设置数据持久化
				setVerListDao(position);
			}
		});
		readView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//高级模式设置
				setReadListDao(position);
			}
		});
	}

	/**
	 * Left empty; onCreate still calls this method and setAdapter.
	 */
	private void getNetData() {
	}

	private void setAdapter() {
	}

	
	/**
	 * 当前模式设置
	 */
	private void setHorList() {
		horList = new ArrayList<Setting>();
			Setting setting = new Setting();
			setting.setSetName("卷纸模式");
			setting.setSetPro("连续读取，支持放大锁定与智能定位");
			setting.setSel(mIsHor_0);
			setting.setShowImg(false);
			setting.setShowBtn(true);
			horList.add(setting);
		horAdapter = new SettingAdapter(this, horList);
		horView.setAdapter(horAdapter);
	}

	/**
	 * 竖屏模式
	 */
	private void setVerList() {
		verList = new ArrayList<Setting>();
			Setting setting = new Setting();
			setting.setSetName("普通模式");
			setting.setSetPro("单页全屏，合适平板");
			setting.setSel(mIsVer_0);
			setting.setShowImg(false);
			setting.setShowBtn(true);
			verList.add(setting);
			
			setting = new Setting();
			setting.setSetName("卷纸模式");
			setting.setSetPro("上下连续读取，支持放大锁定");
			setting.setSel(mIsVer_1);
			setting.setShowImg(false);
			setting.setShowBtn(true);
			verList.add(setting);
			
		verAdapter = new SettingAdapter(this, verList);
		verView.setAdapter(verAdapter);
	}
	
	/**
	 * 高级模式
	 */
	private void setReadList() {
		readList = new ArrayList<Setting>();
			Setting setting = new Setting();
			setting.setSetName("使用音量键翻页");
			setting.setSetPro("音量+：上一页，音量-：下一页");
			setting.setSel(mIsUserVoice);
			setting.setShowImg(false);
			setting.setShowBtn(true);
			readList.add(setting);
			
			setting = new Setting();
			setting.setSetName("右下显示信息");
			setting.setSetPro("显示章节、页码、网络、时间、电量");
			setting.setSel(mIsShowInfo);
			setting.setShowImg(false);
			setting.setShowBtn(true);
			readList.add(setting);
		readAdapter = new SettingAdapter(this, readList);
		readView.setAdapter(readAdapter);
	}
	
	

	/**
	 * 持久化设置 当前模式
	 */
	private void setHorListDao(int position) {
		try {
			bean.setVertical_mode(2);
			manager.updateReadSetterBean(dao, bean);

			getVerMode();
			setVerMode();
		} catch (Exception e) {
			ILog.e(TAG, "Err-->setHorListDao:" + e.getMessage());
		}

	}

	/**
	 * 持久化设置 新页面模式
	 */
	private void setVerListDao(int position) {
		try {
			if (position == 0) {
				bean.setVertical_mode(0);
				manager.updateReadSetterBean(dao, bean);
				
			}else if(position == 1){
				bean.setVertical_mode(1);
				manager.updateReadSetterBean(dao, bean);
			}

			getVerMode();
			setVerMode();
		} catch (Exception e) {
			ILog.e(TAG, "Err-->setVerListDao:" + e.getMessage());
		}
	}

	/**
	 * 持久化设置 高级模式
	 */
	private void setReadListDao(int position) {
		try {
			Setting setting = readList.get(position);
			boolean isSel;
			if (setting.isSel()) {
				isSel = false;
			} else {
				isSel = true;
			}
			setting.setSel(isSel);
			readAdapter.setSetList(readList);
			readAdapter.notifyDataSetChanged();
			if (position == 0) {
				bean.setUserVoice(isSel);
				manager.updateReadSetterBean(dao, bean);
			} else if (position == 1) {
				bean.setIs_showInfo(isSel);
				manager.updateReadSetterBean(dao, bean);
			}
		} catch (Exception e) {
			ILog.e(TAG, "Err-->setReadListDao:" + e.getMessage());
		}

	}

	/**
	 * The bean must be non-null here; when getExtraData has caught an exception it stays null.
	 */
	private void getVerMode() {
		mVerMode = bean.getVertical_mode();
		if (mVerMode == 0) {
			mIsHor_0 = false;
			mIsVer_0 = true;
			mIsVer_1 = false;
		} else if (mVerMode == 1) {
			mIsHor_0 = false;
			mIsVer_0 = false;
			mIsVer_1 = true;
		} else if (mVerMode == 2) {
			mIsHor_0 = true;
			mIsVer_0 = false;
			mIsVer_1 = false;
		}
	}

	/**
	 * 选中状态设置
	 */
	private void setVerMode() {
		horList.get(0).setSel(mIsHor_0);
		horAdapter.setSetList(horList);
		horAdapter.notifyDataSetChanged();

		verList.get(0).setSel(mIsVer_0);
		verList.get(1).setSel(mIsVer_1);
		verAdapter.setSetList(verList);
		verAdapter.notifyDataSetChanged();
	}

	private class ListenerOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_img:
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				break;

			default:
				break;
			}
		}

	}

}
