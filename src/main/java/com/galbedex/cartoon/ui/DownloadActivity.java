/*
 * Lists the local downloads grouped per title and controls them through a bound DownService.
 * onCreate binds the service, builds the list from a grouped raw SQL query over CartoonDownload,
 * and hands handler to the adapter; once the service connects, handler is also registered with it.
 * The handler routes numeric commands: 10 and 11 run or pause everything, 1, 2 and 3 run, pause or
 * delete one pId, 0 opens a title's detail list, and 4096 only refreshes. Every command ends in
 * ReListView, which queries again, rebinds the adapter and redraws the header button from the
 * service's DownType.
 */
package com.galbedex.cartoon.ui;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.galbedex.cartoon.DownService;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.CartoonDownload;
import com.galbedex.cartoon.dao.bean.Downloadinfo;
import com.galbedex.cartoon.ui.util.AbsListViewBaseActivity;
import com.galbedex.cartoon.ui.util.adapter.DownloadAdapter;
import com.galbedex.cartoon.ui.util.adapter.FavOperateAdapter;
import com.galbedex.cartoon.ui.util.view.CornerListView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DownloadActivity extends AbsListViewBaseActivity {

	private ImageView imgBack;// 返回
	private TextView txtControInfo;// 上端操作状态信息
	private ImageButton btnContro;// 上端开始，暂停操作按钮
	private ListView listDown;// 下载列表
	private List<Downloadinfo> downInfos;// 下载信息表
	private DownloadAdapter downAdapter;
	private Button btnDownEdit;// 全部暂停/全部开始操作按钮

	/**
	 * Stays null if the DAO lookup fails, and getDownInfo then leaves the list empty.
	 */
	private Dao<CartoonDownload,Integer> downDao;
	private List<CartoonDownload> downs;
	
	/**
	 * Static, so it outlives this instance; it is set only in onServiceConnected and never
	 * cleared, so each guarded call does nothing until a first connection.
	 */
	private static DownService downService = null;

	/**
	 * Holds bindService's return value, so unBind runs only after a successful bind call.
	 */
	private boolean bound = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download);
		// The connection arrives asynchronously, so the ReControBtn call at the end of onCreate
		// can still see a null service and use the fallback type 1.
		bindService();
		imgBack = (ImageView) findViewById(R.id.Back);
		txtControInfo = (TextView) findViewById(R.id.down_Contro_Info);
		btnContro = (ImageButton) findViewById(R.id.down_Contro_Btn);
		listDown = (ListView) findViewById(R.id.down_List);
		btnDownEdit = (Button) findViewById(R.id.down_edit_btn);
        
		
		downInfos = new ArrayList<Downloadinfo>();
		initImageLoaderDown();
		
		getDao();
		// Loaded before the adapter is built, so the first render already has rows.
		getDownInfo();
		downAdapter = new DownloadAdapter(DownloadActivity.this, imageLoader, options);
		downAdapter.setList(downInfos);
		downAdapter.setHandler(handler);
		listDown.setAdapter(downAdapter);

		setListener();
		ReControBtn();
	}


	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				DownRun();
				ReListView();
				break;
			case 11:
				DownPause();
				ReListView();
				break;
			case 4096:
				ReListView();
				break;
			case 0:
				// PID is declared in this case, and because a switch shares one scope, the later
				// cases reassign it.
				int PID = msg.getData().getInt("PID");
				String ProName = msg.getData().getString("ProName");
				gotoDownloadList(PID, ProName);
				break;
			case 1:
				PID = msg.getData().getInt("PID");
				DownRun(PID);
				ReListView();
				break;
			case 2:
				PID = msg.getData().getInt("PID");
				DownPause(PID);
				ReListView();
				break;
			case 3:
				PID = msg.getData().getInt("PID");
				DownDel(PID);
				ReListView();
				break;
			default:
				// Unrecognised codes are only printed.
				System.out.println(msg.what);
				break;
			}

			super.handleMessage(msg);
		}

	};

	@Override
	protected void onDestroy() {
		unBind();
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		// 重设handler
		if (downService != null) {
			downService.setPutHandler(handler);
		}
		ReListView();
		super.onResume();
	}

	private void setListener() {

		imgBack.setOnClickListener(new LinearOnClick());
		btnContro.setOnClickListener(new LinearOnClick());
		listDown.setOnItemClickListener(new ItemClickListener());
		btnDownEdit.setOnClickListener(new LinearOnClick());
	}

	private void ReListView() {

		getDownInfo();
		// getDownInfo builds a new list object, so the adapter must be given the new reference
		// before notifyDataSetChanged.
		downAdapter.setList(downInfos);
		downAdapter.setDownColumnTxt(DownColumnTxt());
		downAdapter.notifyDataSetChanged();
		ReControBtn();

	}

	private void ReControBtn() {

		// getCount reads the adapter, which holds the rows from the last query.
		if (listDown.getCount() <= 0) {
			btnContro.setEnabled(false);
			txtControInfo.setText("");
		} else {
			// Header state follows the service's type: -1 downloading, 1 paused, 15 failed, 0
			// waiting, 16 completed. Any other value leaves the icon and text as they were but
			// still enables the button.
			switch (DownType()) {
			case -1:
				btnContro.setImageResource(R.drawable.download_cancal_paused_btn);
				txtControInfo.setText("下载中");
				break;
			case 1:
				btnContro.setImageResource(R.drawable.download_cancal_btn);
				txtControInfo.setText("已暂停");
				break;
			case 15:
				btnContro.setImageResource(R.drawable.download_cancal_btn);
				txtControInfo.setText("下载失败");
				break;
			case 0:
				btnContro.setImageResource(R.drawable.download_cancal_paused_btn);
				txtControInfo.setText("等待中");
				break;
			case 16:
				btnContro.setImageResource(R.drawable.download_cancal_btn);
				txtControInfo.setText("已完成");
				break;
			default:
	
				break;
			}
			btnContro.setEnabled(true);
		}

	}
	private void getDao()
	{
		try {
			downDao = getHelper().getCartoonDownloadDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void getDownInfo() {
		downInfos = new ArrayList<Downloadinfo>();
		if (downDao == null) {
			return;
		}
		try {
			 // One row per title. Type is the lowest status among its chapters, so chapters at -1
			 // and 16 give -1. DownColumn counts chapters at 16 and SizeColumn counts all
			 // chapters; for example, three chapters with two finished give 2 and 3. Sorting by
			 // min(Type) puts -1 groups first, then 0, 1, 15, 16, with ties broken by pId.
			 GenericRawResults<String[]> rawResults =
		            downDao.queryRaw("select pId, proName, proImg, min(Type) as Type, sum(case when Type=16 then 1 else 0 end) as DownColumn, count(*) as SizeColumn from CartoonDownload group by pId, proName, proImg order by  min(Type), pId ");
		        List<String[]> results=rawResults.getResults(); //获取所有的数据
		        for (int i = 0; i < results.size(); i++) {
		        	Downloadinfo mDownInfo = new Downloadinfo(); 
					String[] resultArray = results.get(i); // get具体的索引
					// Raw results arrive as strings in select-list order, so each numeric column
					// is parsed with Integer.decode by position.
					mDownInfo.setpId(Integer.decode(resultArray[0]));
					mDownInfo.setProName(resultArray[1]);
					mDownInfo.setProImg(resultArray[2]);
					mDownInfo.setType(Integer.decode(resultArray[3]));
					mDownInfo.setDownColumn(Integer.decode(resultArray[4]));
					mDownInfo.setSizeColumn(Integer.decode(resultArray[5]));
					downInfos.add(mDownInfo);
				}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	

	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {

			// position indexes downInfos, the same list object ReListView last passed to the
			// adapter.
			int PID = downInfos.get(position).getpId();
			String ProName = downInfos.get(position).getProName();

			gotoDownloadList(PID, ProName);
		}

	}

	private class LinearOnClick implements View.OnClickListener {

		@Override
		public void onClick(View view) {

			switch (view.getId()) {
			case R.id.Back:

				DownloadActivity.this.finish();
                overridePendingTransition( R.anim.push_right_in, R.anim.push_right_out );
				break;
			case R.id.down_Contro_Btn:

				// Disabled until the queued command's ReListView calls ReControBtn again. A
				// service that is downloading (-1) gets a pause-all; any other state gets a
				// run-all.
				btnContro.setEnabled(false);
				if (DownType() == -1) {
					txtControInfo.setText("下载暂停中...");
					handler.sendEmptyMessage(11);
				} else {
					txtControInfo.setText("下载开始中...");
					handler.sendEmptyMessage(10);
				}

				break;
			case R.id.down_edit_btn:
				
				// These labels must match the equality checks in MyOperate's item listener
				// exactly.
				strs = new String[] {"全部暂停", "全部开始" };
				dialog = MyOperate(DownloadActivity.this, strs);
				dialog.show();
				break;
			default:
				break;
			}
		}
	}
	String[] strs;
	Dialog dialog;
	public Dialog MyOperate(Context context, String[] strs) {
		// 创建操作选择Dialog
		Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
		dialog.getWindow().setContentView(R.layout.operate);
		TextView txt_PName=(TextView) dialog.findViewById(R.id.proname_txt);
		Button img_Close=(Button) dialog.findViewById(R.id.close_btn);
		CornerListView listView = (CornerListView) dialog.findViewById(R.id.operate_list);
		FavOperateAdapter aAdapter = new FavOperateAdapter(context, strs);
		listView.setAdapter(aAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
				// Relies on each row view's tag holding its label text.
				String str = view.getTag().toString();
				if (str.equals("全部暂停")) {
					handler.sendEmptyMessage(11);
				} else if (str.equals("全部开始")) {
					handler.sendEmptyMessage(10);
				}
				if(dialog!=null){
					dialog.dismiss();
	            	dialog.cancel();
				}
			}
		});
		img_Close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(dialog!=null){
					dialog.dismiss();
	            	dialog.cancel();
				}
			}
		});
		
		return dialog;
	}

	private void bindService() {
		Intent service = new Intent(DownloadActivity.this, DownService.class);
		// BIND_AUTO_CREATE starts the service if it is not running.
		bound = bindService(service, conn, Context.BIND_AUTO_CREATE);
	}

	private void unBind() {
		// Unbinds whenever bindService registered the connection, even before it connected.
		if (bound) {
			unbindService(conn);
			bound = false;
		}
	}

	private void DownRun() {
		if (downService != null) {
			downService.RunAll();
		}
	}

	private void DownRun(int PID) {
		if (downService != null) {
			downService.RunPID(PID);
		}
	}

	private void DownDel(int PID) {
		if (downService != null) {
			downService.DelPID(PID);
		}

	}

	private void DownPause() {
		if (downService != null) {
			downService.PauseAll();
		}
	}

	private void DownPause(int PID) {
		if (downService != null) {
			downService.PausePID(PID);
		}
	}

	private String DownColumnTxt() {

		// Falls back to an empty string until the service connects.
		return downService == null ? "" : downService.getDownColumnTxt();
	}

	private int DownType() {
		// Falls back to 1, the paused state, until the service connects.
		return downService == null ? 1 : downService
				.getDownType();
	}

	private void gotoDownloadList(int PID, String ProName) {

		Intent intent = new Intent(DownloadActivity.this,
				DownloadListActivity.class);
		Bundle bundle = new Bundle();
		// DownloadListActivity receives the title through the PID and ProName bundle keys.
		bundle.putInt("PID", PID);
		bundle.putString("ProName", ProName);
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
	}

	/**
	 * 下载管理绑定事件
	 */
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is cast to DownService.MyBinder to obtain the service instance directly.
			DownService.MyBinder binder = (DownService.MyBinder) service;
			downService = binder.getService();
			// Registers handler with the service, as onResume also does.
			downService.setPutHandler(handler);
		}
	};

}
