/*
 * Runs the app's settings screen, with three list sections (general, network and download) whose
 * rows are built from one stored SystemInfo record. Each click changes a Setting row object in
 * place, writes the matching field back through the SystemInfo DAO, then re-sets the adapter's
 * list and notifies it so the row repaints. Changing the download path, clearing the image cache
 * and scanning for downloaded comics run on plain threads. Those threads reach the UI through the
 * `hand` callback by message code. The `info` record and `progressDialog` are shared between the
 * UI thread and those workers.
 */
package com.galbedex.cartoon.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.CartoonDownload;
import com.galbedex.cartoon.dao.bean.CatalogueSubitem;
import com.galbedex.cartoon.dao.bean.HouseCartoon;
import com.galbedex.cartoon.dao.bean.Setting;
import com.galbedex.cartoon.dao.bean.SystemInfo;
import com.galbedex.cartoon.ui.util.AbsListViewBaseActivity;
import com.galbedex.cartoon.ui.util.adapter.SetStartAdapter;
import com.galbedex.cartoon.ui.util.adapter.SettingAdapter;
import com.galbedex.cartoon.ui.util.view.CornerListView;
import com.galbedex.cartoon.ui.util.view.CornerListView2;
import com.galbedex.cartoon.util.ILog;
import com.galbedex.cartoon.util.LoginDialog;
import com.galbedex.cartoon.util.SDCardUtil;
import com.galbedex.cartoon.util.TextUtil;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends AbsListViewBaseActivity {
	private ImageView backImg;
	private TextView titleText;
	private CornerListView2 routineView;
	private SettingAdapter routineAdapter;
	private CornerListView2 downView;
	private SettingAdapter downAdapter;
	private CornerListView2 netView;
	private SettingAdapter netAdapter;
	private Dialog dialog;
	private Dialog downDialog;
	private EditText pathEdit;
	/**
	 * Row models for the three sections; each adapter is given the same list, so editing a Setting
	 * here and calling notifyDataSetChanged is what updates the screen.
	 */
	private List<Setting> routineList;
	private List<Setting> netList;
	private List<Setting> downList;
	private Dao<SystemInfo,Integer> dao;
	private Dao<HouseCartoon,Integer> houseDao;
	private Dao<CartoonDownload,Integer> downloadDao;
	private Dao<CatalogueSubitem,Integer> subitemDao;
	/**
	 * The one SystemInfo row every list builder and writer uses; scanningCartoon reassigns it from
	 * the database on its worker thread.
	 */
	private SystemInfo info;
	private List<HouseCartoon> houseList = null;
	/**
	 * The path the user typed, trimmed; on the non-root branch a trailing slash is removed before
	 * use.
	 */
	String path;
	/**
	 * The previous prefix, captured before setInfoPath overwrites it, so message 1 can name the
	 * folder to move from.
	 */
	String path1;
	/**
	 * Shared by cache clearing and scanning; message codes 2 and 3 dismiss whichever one was
	 * created last.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Created with the activity on the main thread, so worker threads post UI work here. Codes: 0
	 * refreshes the download list, 1 offers to move files from the old prefix to the new one, 2
	 * ends cache clearing, 3 only closes the progress dialog, 4 shows scan results (arg1 = log
	 * files, arg2 = chapters). Codes 1 and 4 open a dialog only while the screen is still open.
	 */
	private Handler hand = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what == 0){
				downAdapter.setSetList(downList);
				downAdapter.notifyDataSetChanged();
			}else if(msg.what == 1 && !isFinishing()){
				// Both paths get "/cartoon" appended to the bare prefixes, e.g. "/mnt/sdcard" and
				// "/mnt/sdcard/books" become "/mnt/sdcard/cartoon" and
				// "/mnt/sdcard/books/cartoon".
				LoginDialog.showUpdateDialog(SettingActivity.this, path1+"/cartoon", path+"/cartoon");
			}else if(msg.what == 2){
				if(progressDialog!=null&&progressDialog.isShowing()){
					progressDialog.dismiss();
					progressDialog.cancel();
				}
				showSuccessMsg("清除缓存成功！");
			}else if(msg.what == 3){
				if(progressDialog != null&&progressDialog.isShowing()){
					progressDialog.dismiss();
					progressDialog.cancel();
				}
			}else if(msg.what == 4 && !isFinishing()){
				String content = "扫描完成，发现"+msg.arg1+"本已下载的漫画\n共"+msg.arg2+"个章节";
				DialogScanning(SettingActivity.this, content);
			}
			// Returning false lets the Handler's own handleMessage run after this callback, as
			// Handler.Callback defines.
			return false;
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		// DAO lookup failures are only printed, so the screen still opens.
		try {
			houseDao = getHelper().getHouseCartoon();
			dao = getHelper().getSystemInfoDao();
			downloadDao = getHelper().getCartoonDownloadDao();
			subitemDao = getHelper().getCatalogueSubitemDao();
			info = FactoryManager.getSystemInfoManager().GetInfo(dao);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Must run before InitView, because getRoutine, getNet and getDown all read fields of
		// info.
		isInfoNull();
		InitView();
		setListener();
	}

	private void InitView(){
		
		backImg = (ImageView)findViewById(R.id.back_img);
		titleText = (TextView)findViewById(R.id.title_txt);
		titleText.setText("软件设置");
		
		routineView = (CornerListView2)findViewById(R.id.routine_view);
		routineList = getRoutine();
		routineAdapter = new SettingAdapter(SettingActivity.this,routineList);
		routineView.setAdapter(routineAdapter);
		
		netView = (CornerListView2)findViewById(R.id.netlist_view);
		netList = getNet();
		netAdapter = new SettingAdapter(SettingActivity.this,netList);
		netView.setAdapter(netAdapter);
		
		downView = (CornerListView2)findViewById(R.id.downlist_view);
		downList = getDown();
		downAdapter = new SettingAdapter(SettingActivity.this,downList);
		downView.setAdapter(downAdapter);
	}
	
	
	private void isInfoNull(){
		if(info == null){
			info = new SystemInfo();
			info.setMaintab_show(0);
			info.setIs_use_net(0);
			// Prefix is the card root, as in the first-run defaults, so EditDownPath can call
			// length() on it and a later change moves the files from the default folder.
			info.setPrefixpath(SDCardUtil.getInstance().getSDCardPath());
			info.setDownpath(SDCardUtil.getInstance().getAppPath()+"DownloadCache/");
			info.setPath("/cartoon/DownloadCache/");
			// Stored at once, so that the row has an id and the later updates reach it.
			try {
				dao.create(info);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/*
	 * 系统设置
	 * */
	private List<Setting> getRoutine(){
		List<Setting> routineList = new ArrayList<Setting>();
		Setting setting = new Setting();
		setting.setSetName("阅读模式设置");
		setting.setSetPro("横/竖屏阅读模式及高级设置");
		setting.setSel(false);
		setting.setShowImg(true);
		setting.setShowBtn(false);
		routineList.add(setting);
		Setting setting1 = new Setting();
		setting1.setSetName("启动页设置");
		// 0 shows the favourites page and 1 the recommendation page; any other value leaves the
		// subtitle unset.
		if(info.getMaintab_show() == 0){
			setting1.setSetPro("我的收藏");
		}else if(info.getMaintab_show() == 1){
			setting1.setSetPro("漫画推荐");
		}
		setting1.setSel(false);
		setting1.setShowImg(true);
		setting1.setShowBtn(false);
		routineList.add(setting1);
		
		return routineList;
	}
	
	/*
	 * 网络设置
	 * */
	private List<Setting> getNet(){
		List<Setting> netList = new ArrayList<Setting>();
		Setting setting = new Setting();
		setting.setSetName("使用移动网络");
		setting.setSetPro("没有无线网络时自动使用移动网络");
		// The stored flag is inverted against the switch: 0 means mobile data is on (row selected)
		// and 1 means off.
		if(info.getIs_use_net() == 0){
			setting.setSel(true);
		}else if(info.getIs_use_net() ==1){
			setting.setSel(false);
		}
		setting.setShowImg(false);
		setting.setShowBtn(true);
		netList.add(setting);
		
		return netList;
	}
	
	/*
	 * 下载设置
	 * */
	private List<Setting> getDown(){
		List<Setting> downList = new ArrayList<Setting>();
		Setting setting = new Setting();
		setting.setSetName("修改下载目录");
		// The subtitle is the full download folder, not just the prefix that the edit dialog
		// shows.
		setting.setSetPro(info.getDownpath());
		setting.setSel(false);
		setting.setShowImg(true);
		setting.setShowBtn(false);
		downList.add(setting);
		
		Setting setting1 = new Setting();
		setting1.setSetName("清除在线缓存");
		setting1.setSetPro("每天都会自动清理一次");
		setting1.setSel(false);
		setting1.setShowImg(true);
		setting1.setShowBtn(false);
		downList.add(setting1);
		
		Setting setting2 = new Setting();
		setting2.setSetName("扫描漫画");
		setting2.setSetPro("扫描下载的漫画");
		setting2.setSel(false);
		setting2.setShowImg(false);
		setting2.setShowBtn(false);
		downList.add(setting2);
		
		return downList;
	} 
	
	private void setListener(){
		backImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SettingActivity.this.finish();
				SettingActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		
		// Positions follow the order rows are added in getRoutine: 0 reading mode, 1 start page.
		routineView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if(arg2 == 0){
					Intent intent = new Intent(SettingActivity.this,ReadSetExActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}else if(arg2 == 3){
					ILog.i("", "");
				}else if(arg2 == 1){
					dialog = new Dialog(SettingActivity.this, R.style.MyDialog);
					dialog.getWindow().setGravity(Gravity.BOTTOM+Gravity.FILL_HORIZONTAL);
					dialog.setContentView(R.layout.set_startpage);
					// The row object itself is passed, so the choice made in the dialog rewrites
					// its subtitle directly.
					setStart(dialog,routineList.get(arg2));
					dialog.show();
				}
			}
		});
		
		netView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Flips the row, stores the inverted flag (off → 1, on → 0), asks the network
				// helper to toggle mobile data, then repaints.
				Setting setting = netList.get(arg2);
				if(setting.isSel()){
					setting.setSel(false);
					setInfoNet(1);
					FactoryManager.getNetCheckUtil().toggleMobileData(SettingActivity.this,false);
					showSuccessMsg("已关闭移动网络");
				}else{
					setting.setSel(true);
					setInfoNet(0);
					FactoryManager.getNetCheckUtil().toggleMobileData(SettingActivity.this,true);
					showSuccessMsg("已打开移动网络");
				}
				netAdapter.setSetList(netList);
				netAdapter.notifyDataSetChanged();
			}
		});
		
		downView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Positions follow getDown: 0 download folder, 1 clear cache, 2 scan.
				if(arg2 == 0){
					EditDownPath(downList.get(arg2));
				}else if(arg2 == 1){
					clearCache(SettingActivity.this);
				}else if(arg2 == 2){
					scanningCartoon();
				}
			}
		});
	}
	
	/**
	 * Fills the start-page dialog with a list marked with the current choice. Picking an item
	 * closes the dialog through the `dialog` field, stores the new page code and repaints the
	 * general list. A null dialog does nothing.
	 */
	public void setStart(Dialog v,final Setting setting){
		if(v != null){
			Button closeImg = (Button)v.findViewById(R.id.set_start_CloseBtn);
			CornerListView listView = (CornerListView)v.findViewById(R.id.set_start_list);
			SetStartAdapter adapter = new SetStartAdapter(SettingActivity.this);
			adapter.setName(setting.getSetPro());
			listView.setAdapter(adapter);
			closeImg.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(dialog != null){
						dialog.dismiss();
					}
				}
			});
			listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					if(dialog != null){
						dialog.dismiss();
					}
					// The dialog lists the pages in the reverse order of the stored codes: item 0
					// stores 1 (recommendation) and item 1 stores 0 (favourites).
					if(arg2 == 0){
						setting.setSetPro("漫画推荐");
						setSystemInfo(1);
					}else if(arg2 == 1){
						setting.setSetPro("我的收藏");
						setSystemInfo(0);
					}
					routineAdapter.setSetList(routineList);
					routineAdapter.notifyDataSetChanged();
				}
			});
			
		}
		
	}
	
	/**
	 * Opens the folder dialog with the stored prefix (the card root by default) and the cursor at
	 * its end. Both buttons share one listener, which tells them apart by view id.
	 */
	private void EditDownPath(final Setting setting){
		//创建自定义对话框  
        downDialog = new Dialog(SettingActivity.this,R.style.DownPathDialog);
        downDialog.getWindow().setContentView(R.layout.edit_downpath); 
        pathEdit = (EditText)downDialog.findViewById(R.id.downpath_edit);
        Button yesBtn = (Button)downDialog.findViewById(R.id.path_yes_btn);
        Button cancalBtn = (Button)downDialog.findViewById(R.id.path_cancal_btn);
        String prefixpath = info.getPrefixpath();
        pathEdit.setText(prefixpath);
        pathEdit.setSelection(prefixpath.length());
        yesBtn.setOnClickListener(new BtnOnClick(setting));
        cancalBtn.setOnClickListener(new BtnOnClick(setting));
        downDialog.show();
	}
	/**
	 * Holds the download row so a worker thread can rewrite its subtitle after a successful
	 * change.
	 */
	private class BtnOnClick implements android.view.View.OnClickListener{
		private Setting setting;
		public BtnOnClick(Setting setting) {
			this.setting = setting;
		}
		@Override
		public void onClick(View v) {
			
			switch(v.getId())
			{
				case R.id.path_yes_btn:
					if(downDialog != null){
						downDialog.dismiss();
					}
					// Read on the UI thread before the worker starts, since the worker then only
					// touches the string.
					path = pathEdit.getText().toString().trim();
					new Thread(new Runnable() {
						
						@Override
						public void run() {

							boolean isSdcardExit = SDCardUtil.getInstance().selectCard();
							if(isSdcardExit){
								if(path != null&&path.length()>0){
									String localPath = SDCardUtil.getInstance().getSDCardPath();
									// The card root itself, with or without a trailing slash, is
									// taken as the prefix; no move is offered on this branch, even
									// when the prefix changes.
									if(path.equals(localPath)||path.equals(localPath+"/")){
										try {
											File file1 = SDCardUtil.getInstance().writeFileToSDCard(localPath+info.getPath());
											if(file1!=null){
												setInfoPath(localPath+info.getPath(),localPath);
												setting.setSetPro(localPath+info.getPath());
												hand.sendEmptyMessage(0);
												showSuccessMsg("修改下载路径成功！");
											}else{
												showErrorMsg("请输入正确的下载路径!");
											}
										} catch (IOException e) {
											
											showErrorMsg("请输入正确的下载路径!");
											e.printStackTrace();
										}
									}else{
										// Requires the card root followed by a slash, so
										// "/mnt/sdcard2" is refused when the root is
										// "/mnt/sdcard".
										if(path.startsWith(localPath+"/")){
											try {
												// E.g. "/mnt/sdcard/books/" becomes
												// "/mnt/sdcard/books", and with the default relative
												// path the folder is
												// "/mnt/sdcard/books/cartoon/DownloadCache/".
												if(path.endsWith("/")){
													path = path.substring(0,path.length()-1);
												}
												File file = SDCardUtil.getInstance().writeFileToSDCard(path+info.getPath());
												if(file!=null){
													// Offers the move only when the full folder really
													// changes. path1 must be read here, before
													// setInfoPath stores the new prefix.
													if(!info.getDownpath().equals(path+info.getPath())){
														path1 = info.getPrefixpath();
														hand.sendEmptyMessage(1);
													}
													setInfoPath(path+info.getPath(),path);
													setting.setSetPro(path+info.getPath());
													// The row was edited on this worker thread; message
													// 0 repaints it on the UI thread.
													hand.sendEmptyMessage(0);
													showSuccessMsg("修改下载路径成功！");
												}else{
													showErrorMsg("请输入正确的下载路径!");
												}
											} catch (IOException e) {
												showErrorMsg("请输入正确的下载路径!");
												e.printStackTrace();
											}
											
										}else{
											// Any text that is not the card root and not under it
											// ends here.
											showErrorMsg("创建目录失败！");
										}
									}
								   
								}else{
									showErrorMsg("请输入下载路径!");
								}
							}else{
								showErrorMsg("请插入SD卡!");
							}
						
						}
					}).start();
				 
					break;
					
				case R.id.path_cancal_btn:
					if(downDialog != null){
						downDialog.dismiss();
					}
					break;
			}
			
		}
	} 
	
	/**
	 * 设置系统设置（默认启动）
	 * @param pos
	 */
	private void setSystemInfo(int pos){
		// The in-memory record changes first, so on a database error the screen keeps the new
		// value but the stored row does not.
		try {
			info.setMaintab_show(pos);
			FactoryManager.getSystemInfoDao().updateObject(dao, info);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 设置是否使用移动网络
	 * @param net
	 */
	private void setInfoNet(int net){
		try {
			info.setIs_use_net(net);
			FactoryManager.getSystemInfoDao().updateObject(dao, info);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 配置下载目录路径
	 * @param path
	 */
	private void setInfoPath(String path,String prefixpath){
		// Stores the full folder and its prefix together so later edits and moves start from a
		// matching pair.
		try {
			info.setDownpath(path);
			info.setPrefixpath(prefixpath);
			FactoryManager.getSystemInfoDao().updateObject(dao, info);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	private Dialog clearDialog;
	/**
	 * Asks for confirmation, then shows a progress dialog while a worker clears the loader's
	 * memory and disk caches; message 2 closes the progress dialog and reports success.
	 */
	private void clearCache(Context context){
		//创建自定义对话框  
		clearDialog = new Dialog(SettingActivity.this,R.style.MyDialog);
		clearDialog.getWindow().setGravity(Gravity.BOTTOM+Gravity.FILL_HORIZONTAL);
		clearDialog.getWindow().setContentView(R.layout.clear_cache);
		Button yesBtn = (Button)clearDialog.findViewById(R.id.clear_yes_btn);
		Button cancalBtn = (Button)clearDialog.findViewById(R.id.clear_cancal_btn);
		yesBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(clearDialog != null){
					clearDialog.dismiss();
				}
				progressDialog = new ProgressDialog(SettingActivity.this);
				progressDialog.setMessage("清除缓存中...");
				progressDialog.show();
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// imageLoader is not declared in this class, so it comes from
						// AbsListViewBaseActivity.
						imageLoader.clearMemoryCache();
						imageLoader.clearDiscCache();
						hand.sendEmptyMessage(2);
					}
				}).start();
			}
			
		});
		
		cancalBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(clearDialog != null){
					clearDialog.dismiss();
				}
			}
		});
		clearDialog.show();
	}
	
	/**
	 * Shows the scan summary text in a bottom dialog whose one button closes it.
	 */
	private void DialogScanning(Context context,String content){
		//创建自定义对话框  
		scanDialog = new Dialog(SettingActivity.this,R.style.MyDialog);
		scanDialog.getWindow().setGravity(Gravity.BOTTOM+Gravity.FILL_HORIZONTAL);
		scanDialog.getWindow().setContentView(R.layout.view_dialog_set_scanning);
		Button cancalBtn = (Button)scanDialog.findViewById(R.id.clear_cancal_btn);
		TextView contentText = (TextView)scanDialog.findViewById(R.id.content);
		contentText.setText(content);
		cancalBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(scanDialog!=null){
					scanDialog.dismiss();
				}
			}
		});
		scanDialog.show();
	}
	private Dialog scanDialog;
	/**
	 * 扫描本地漫画
	 */
	private void scanningCartoon(){
		// A fresh list on each scan so earlier results are not inserted twice.
		houseList = new ArrayList<HouseCartoon>();
		progressDialog = new ProgressDialog(SettingActivity.this);
		progressDialog.setMessage("扫描中...");
		progressDialog.show();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Reloaded from the database so the scan uses the latest stored folder.
					info = FactoryManager.getSystemInfoManager().GetInfo(dao);
					if(info != null&&info.getDownpath() != null&&info.getDownpath().length()>0){
						boolean isExit = SDCardUtil.getInstance().JudgeExit(info.getDownpath());
						if(isExit){
							// Scanning stops while the download DAO reports active downloads;
							// message 3 closes the progress dialog first.
							boolean isSM = FactoryManager.getCartoonDownloadDao().JudgeIsSM(downloadDao);
							if(isSM){
								hand.sendEmptyMessage(3);
								showErrorMsg("当前有漫画正在下载中，请暂停后在扫描！");
							}else{
								// Download records come from one log file on the card root, and
								// comic records from one JSON file each in the HouseCartoon log
								// folder.
								List<CartoonDownload> list = TextUtil.getLineFile(downloadDao, SDCardUtil.getInstance().getSDCardPath()+"/cartoon/LogCache/DownLog.txt");
								File[] files = SDCardUtil.getInstance().iteratesFile(SDCardUtil.getInstance().getSDCardPath()+"/cartoon/LogCache/"+"HouseCartoon/");
								// Both sources must be present; if either is missing the scan
								// reports that nothing was downloaded.
								if(files!=null&&list != null){
									for(int i=0;i<files.length;i++){
										String log = SDCardUtil.getInstance().ReadSdFile(files[i].getPath());
										HouseCartoon houseCartoon = (HouseCartoon) FactoryManager.getFromJson().fromJsonIm(log, HouseCartoon.class);
										boolean boo = FactoryManager.getHouseCartoonDao().JudgeIsExit(houseDao, houseCartoon);
										// Only comics the house DAO reports as absent are queued,
										// so rescanning does not add repeats.
										if(!boo){
											houseList.add(houseCartoon);
										}
									}
									if(houseList != null&&houseList.size()>0){
										FactoryManager.getHouseCartoonDao().InsertHouseCartoon(houseDao, houseList);
									}
									if(list != null&&list.size()>0){
										FactoryManager.getCartoonDownloadDao().insertObject(downloadDao, list);
									}
									// Message 3 is queued before message 4, so the progress dialog
									// is gone before the summary appears.
									hand.sendEmptyMessage(3);
									int size = FactoryManager.getCartoonDownloadDao().getZJSize(downloadDao);
									Message msg = new Message();
									// arg1 counts every log file found, including already known
									// ones; e.g. 5 files and 37 stored chapters give "5 comics, 37
									// chapters".
									msg.arg1 = files.length;
									msg.arg2=size;
									msg.what = 4;
									hand.sendMessage(msg);
								}else{
									showErrorMsg("没有下载过漫画！");
									hand.sendEmptyMessage(3);
								}
							}
						}else{
							hand.sendEmptyMessage(3);
							showErrorMsg("下载目录不存在！");
						}
					}else{
						hand.sendEmptyMessage(3);
						showErrorMsg("下载目录不存在！");
					}
				} catch (SQLException e) {
					hand.sendEmptyMessage(3);
					e.printStackTrace();
				}finally{
					// Runs even after a failure, so a missing record is recreated with defaults
					// and later reads of info do not hit null.
					isInfoNull();
				}
				
			}
		}).start();
	}
}
