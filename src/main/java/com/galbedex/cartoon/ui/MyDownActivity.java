/*
 * Lets the user pick chapters of one comic for download and queues the chosen chapters as download
 * records. onCreate reads the comic id and catalogue JSON from the intent, loads the chapters
 * already downloaded and fills the list. Select-all taps and per-item "com.down.onclick"
 * broadcasts change the shared isSelected map and array on worker threads that lock on the
 * activity, then post numbered messages that the handler applies to the views. Confirming opens a
 * quality dialog; sureToDown builds a key string, message 9 requests download data, and asynchttp
 * saves the records, marks the comic collected and finishes with result code 2.
 */
package com.galbedex.cartoon.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.Configuration;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.Cartoon;
import com.galbedex.cartoon.dao.bean.CartoonDownload;
import com.galbedex.cartoon.dao.bean.Catalogue;
import com.galbedex.cartoon.dao.bean.CatalogueOfList;
import com.galbedex.cartoon.dao.bean.HouseCartoon;
import com.galbedex.cartoon.dao.bean.UserSystem;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;
import com.galbedex.cartoon.ui.util.AbsListViewBaseActivity;
import com.galbedex.cartoon.ui.util.adapter.DownAdapter;
import com.galbedex.cartoon.util.BearException;
import com.galbedex.cartoon.util.LoginDialog;
import com.galbedex.cartoon.util.TextUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @Description 下载
 */
public class MyDownActivity extends AbsListViewBaseActivity {

	/**
	 * Chapters whose parent entry has P_id equal to pid, flattened in sureToDown; runnable copies
	 * their text, type and sizes onto download records whose columnId matches _pcid.
	 */
	private List<Catalogue> listCatalogue;

	/**
	 * Both receivers are created in register and unregistered in onDestroy.
	 */
	private DownReceiver receiver2;
	private AdapterReceiver receiver;
	private CartoonDownload mDownload;

	/**
	 * Toggled by the select-all button; AdapterReceiver also reads it when it has to build
	 * isSelected from scratch.
	 */
	private boolean isSelectAll = false;
	private DownAdapter downAdapter;

	/**
	 * 章节的状态
	 */
	private HashMap<String, Boolean> isSelected;
	/**
	 * Selection summary from the select manager: array[1] is the chapter count, while array[0] and
	 * array[2] are sizes shown after dividing by 1024; null until the first select-all or item
	 * tap.
	 */
	private int[] array;

	/**
	 * Defaults to -1 when the intent has no "pid" extra.
	 */
	private int pid;
	private String logue;
	private String proName;
	private String proImg;
	private ListView mlList;
	/**
	 * Parsed from the "catalogue" extra; stays null when that extra is missing or the parse
	 * returns null.
	 */
	private List<CatalogueOfList> catalogues;

	private List<CartoonDownload> listDownload;
	private Dao<CartoonDownload, Integer> downDao;

	private Button allBtn;// 全选，取消
	private Button sureBtn;// 确定下载

	private TextView selectText;

	/**
	 * Chapter data for pid from getDownZJ, shared by the adapter and every select-manager call.
	 */
	private List<Integer> list;
	/**
	 * Applies view changes posted by worker threads. Codes: 0 shows the list, 1 refreshes
	 * checkmarks, 2 and 3 show select-all on and off, 4 syncs the select-all label after one tap,
	 * 5 enables or disables confirm, 6 refreshes the size text, 7 disables select-all, 9 sends the
	 * download request, and 16 and 18 show a message and stop the loading indicator.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				mlList.setVisibility(View.VISIBLE);
				downAdapter.setChapter(catalogues);
				downAdapter.setList(list);
				downAdapter.notifyDataSetChanged();
			} else if (msg.what == 1) {
				downAdapter.setIsSelected(isSelected);
				downAdapter.notifyDataSetChanged();
			} else if (msg.what == 2) {
				allBtn.setText("取消");
				sureBtn.setEnabled(true);
				int size = array[0];
				// Switches to G at 1000, not 1024. For example array[0] = 1,034,240 gives f =
				// 1010, then about 0.986 before rounding, so it is shown in G.
				float f = ((float) size / 1024);
				if (f >= 1000) {
					f = ((float) f / 1024);
					selectText.setText(array[1] + "项," + TextUtil.RoundNum(f)
							+ "G");
				} else {
					selectText.setText(array[1] + "项," + TextUtil.RoundNum(f)
							+ "MB");
				}
			} else if (msg.what == 3) {
				allBtn.setText("全选");
				sureBtn.setEnabled(false);
				selectText.setText("选择需下载的章节");
			} else if (msg.what == 4) {
				// Boolean posted by AdapterReceiver telling whether every chapter is now selected.
				boolean boo = (Boolean) msg.obj;
				if (boo) {
					allBtn.setText("取消");
					isSelectAll = true;
				} else {
					allBtn.setText("全选");
					isSelectAll = false;
				}
				downAdapter.setIsSelected(isSelected);
				downAdapter.notifyDataSetChanged();
			} else if (msg.what == 5) {
				boolean boo = (Boolean) msg.obj;
				if (boo) {
					sureBtn.setEnabled(true);
				} else {
					sureBtn.setEnabled(false);
				}
			} else if (msg.what == 6) {
				// Guards the case where no selection has computed array yet.
				if (array != null) {
					if (array[1] > 0) {
						int size = array[0];
						float f = ((float) size / 1024);
						if (f >= 1000) {
							f = ((float) f / 1024);
							selectText.setText(array[1] + "项,"
									+ TextUtil.RoundNum(f) + "G");
						} else {
							selectText.setText(array[1] + "项,"
									+ TextUtil.RoundNum(f) + "MB");
						}
					} else {
						selectText.setText("选择需下载的章节");
					}
				}
			} else if (msg.what == 7) {
				allBtn.setEnabled(false);
			} else if (msg.what == 9) {
				// 去掉末尾的逗号后请求所选章节的下载数据
				if (KeyStr.length() > 0) {
					KeyStr = KeyStr.substring(0, KeyStr.length() - 1);
					System.out.println("MyDownAct:" + "PID:" + pid + "KeyStr:"
							+ KeyStr);
					FactoryManager.getDownloadManager().getDownloadDate(pid,
							KeyStr, asynchttp);
				}
			}
			// Separate from the chain above, so codes 16 and 18 are also checked for every
			// message.
			switch (msg.what) {
			case 16:
				showSuccessMsg("已添加到下载任务");
				stopLoad();
				break;
			case 18:
				showSuccessMsg("下载加载中止");
				stopLoad();
				break;
			}
			return false;
		}
	});

	Dialog dialog;

	/**
	 * Comma-joined selected chapter keys, built on a worker thread in sureToDown. For example keys
	 * "12" and "15" give "12,15,", which message 9 trims to "12,15". The order follows HashMap
	 * iteration.
	 */
	String KeyStr = "";
	int Key;

	/**
	 * 1 when the clear option is chosen, 2 for high definition; runnable copies it onto every
	 * record.
	 */
	int quality;
	private Dao<UserSystem, Integer> userDao;
	UserSystem user;
	private Dao<HouseCartoon, Integer> houseDao;
	private Cartoon cartoon;
	private ImageView backImg;
	private TextView titleText;
	private Dao<CatalogueOfList, Integer> cataDao;
	private Dao<Catalogue, Integer> logueDao;
	HouseCartoon houseCartoon;
	// 请求下载数据回调
	AsyncHttpResponseHandler asynchttp = new AsyncHttpResponseHandler() {

		// Parses the records, starts the thread that saves them, and then calls JugdeCollect and
		// finishDown straight away without waiting for that thread.
		@Override
		public void onSuccess(String content) {

			System.out.println(content);
			// May be null, in which case runnable posts only code 18.
			listDownload = FactoryManager.getDownloadManager().GetByJson(
					content);
			startLoad();
			// 将下载的数据加载进去
			Thread thread = new Thread(runnable);
			thread.start();

			JugdeCollect();
			finishDown();

		}

		@Override
		public void onFailure(Throwable error, String content) {
			showErrorMsg("下载数据获取失败！");
		}

		@Override
		public void onFinish() {
		}

	};
	/**
	 * Posts 16 first, then fills each record with comic name, image, quality and chapter details,
	 * then creates one row per record. A failed insert posts 18 and carries on with the remaining
	 * rows. listCatalogue is always set by sureToDown before the request that leads here.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (listDownload != null) {
				Message msg = new Message();
				msg.what = 16;
				handler.sendMessage(msg);
				for (int i = 0; i < listDownload.size(); i++) {
					listDownload.get(i).setProName(proName);
					listDownload.get(i).setProImg(proImg);
					listDownload.get(i).setQuality(quality);
					// Stops at the first matching chapter; a record with no match keeps its
					// chapter fields unset.
					for (int j = 0; j < listCatalogue.size(); j++) {

						if (listCatalogue.get(j).get_pcid() == listDownload
								.get(i).getColumnId()) {

							listDownload.get(i).setPcText(
									listCatalogue.get(j).get_pctext());
							listDownload.get(i).set_zj_type(
									listCatalogue.get(j).get_zj_type());

							listDownload.get(i).set_bit_size(
									listCatalogue.get(j).get_bit_size());

							listDownload.get(i).set_small_bit_size(
									listCatalogue.get(j).get_small_bit_size());
							break;
						}
					}
				}
				for (int i = 0; i < listDownload.size(); i++) {
					try {
						downDao.create(listDownload.get(i));

						Message msg1 = new Message();
						msg1.what = 17;
						msg1.getData().putInt("GetID", i);
						handler.sendMessage(msg1);
					} catch (SQLException e) {
						Message msg1 = new Message();
						msg1.what = 18;
						msg1.getData().putInt("GetID", i);
						handler.sendMessage(msg1);

						e.printStackTrace();
					}
				}
			} else {
				Message msg = new Message();
				msg.what = 18;
				handler.sendMessage(msg);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydown);
		pid = getIntent().getIntExtra("pid", -1);
		proName = getIntent().getStringExtra("proName");
		logue = getIntent().getStringExtra("catalogue");
		proImg = getIntent().getStringExtra("ProImg");
		cartoon = (Cartoon) getIntent().getSerializableExtra("Cartoon");
		try {
			// If any DAO getter throws, the trace is printed and the remaining DAOs stay null.
			downDao = getHelper().getCartoonDownloadDao();
			userDao = getHelper().getUserSystemDao();
			houseDao = getHelper().getHouseCartoon();
			cataDao = getHelper().getCatalogueOfListDao();
			logueDao = getHelper().getCatalogueDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// getData uses downDao, so the DAOs must be fetched before it; it also posts messages that
		// use the views set up in initView.
		initView();
		getData();
		setListener();
		register();
	}

	private void initView() {
		backImg = (ImageView) findViewById(R.id.back_img);
		titleText = (TextView) findViewById(R.id.title_txt);
		titleText.setText(proName);
		allBtn = (Button) findViewById(R.id.all_select_btn);
		sureBtn = (Button) findViewById(R.id.sure_select_btn);
		selectText = (TextView) findViewById(R.id.select_num_txt);
		mlList = (ListView) findViewById(R.id.catalogue_down_list);
		downAdapter = new DownAdapter(this);
		mlList.setAdapter(downAdapter);
	}

	/**
	 * Loads the downloaded chapters and the parsed catalogue. If JudgeIsDownAll reports everything
	 * downloaded, select-all is disabled through message 7. JudgeIsDownAll still runs when
	 * catalogues is null.
	 */
	private void getData() {
		try {
			list = FactoryManager.getCartoonDownloadDao().getDownZJ(downDao,
					pid);
			if (logue != null) {

				catalogues = FactoryManager.getFromJson().fromJson(logue,
						"CatalogueOfList");
				if (catalogues != null) {
					handler.sendEmptyMessage(0);
				}
			}
			boolean isDownAll = FactoryManager.getSelectManager()
					.JudgeIsDownAll(list, catalogues);
			if (isDownAll) {
				handler.sendEmptyMessage(7);
			}
		} catch (BearException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void setListener() {
		backImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			    MyDownActivity.this.finish();
			    MyDownActivity.this.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
		});
		allBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Runs off the main thread and holds the same lock as AdapterReceiver, so toggles
				// and single taps cannot interleave on isSelected and array. Only turning
				// selection on recomputes array.
				new Thread(new Runnable() {

					@Override
					public void run() {
						synchronized (MyDownActivity.this) {
						if (isSelectAll) {
							isSelectAll = false;
							handler.sendEmptyMessage(3);
						} else {
							isSelectAll = true;
							array = FactoryManager.getSelectManager()
									.getDownSize(list, catalogues);
							handler.sendEmptyMessage(2);
						}
						// Rebuilds the whole map to match the new select-all state.
						isSelected = FactoryManager.getSelectManager()
								.SelectAll(list, catalogues, isSelectAll);
						handler.sendEmptyMessage(1);
						}
					}
				}).start();
			}
		});
		sureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// JudgeShow picks the dialog mode. Confirm stays disabled while the dialog is
				// open, and cancel, yes or Back enable it again.
				int show = FactoryManager.getSelectManager().JudgeShow(
						catalogues, isSelected);
				showDownDialog(show);
				sureBtn.setEnabled(false);
			}
		});
	}

	RadioButton clearRadio;
	RadioButton definitionRadio;
	/**
	 * Mode 1 shows both quality rows; mode 2 hides the clear row and checks only high definition.
	 * Clicking a row checks its own radio and unchecks the other.
	 */
	private void showDownDialog(int show) {
		dialog = new Dialog(this, R.style.DownDialog);
		dialog.getWindow().setContentView(R.layout.down_toast);
		dialog.setCanceledOnTouchOutside(false);
		TextView numText = (TextView) dialog.findViewById(R.id.downnum_txt);
		RelativeLayout clearRelative = (RelativeLayout) dialog
				.findViewById(R.id.down_clear_relative);
		TextView sizeText = (TextView) dialog.findViewById(R.id.downsize_txt);
		clearRadio = (RadioButton) dialog.findViewById(R.id.clear_radio);
		View view = dialog.findViewById(R.id.clear_view);
		RelativeLayout definitionRelative = (RelativeLayout) dialog
				.findViewById(R.id.down_definition_relative);
		TextView definitionText = (TextView) dialog
				.findViewById(R.id.downsize_definition_txt);
		definitionRadio = (RadioButton) dialog
				.findViewById(R.id.definition_radio);
		Button cancalBtn = (Button) dialog.findViewById(R.id.cancal_down_btn);
		Button yesBtn = (Button) dialog.findViewById(R.id.yes_down_btn);
		if (show == 1) {
			clearRelative.setVisibility(View.VISIBLE);
			view.setVisibility(View.VISIBLE);
			// A connection status of 100 preselects high definition; any other status preselects
			// clear.
			if (FactoryManager.getNetCheckUtil().getConnStatus(this) == 100) {
				clearRadio.setChecked(false);
				definitionRadio.setChecked(true);
			} else {
				clearRadio.setChecked(true);
				definitionRadio.setChecked(false);
			}
		} else if (show == 2) {
			clearRelative.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
			clearRadio.setChecked(false);
			definitionRadio.setChecked(true);
		}
		// Both sizes are always shown as MB, with no G switch here. For example array[2] = 51,200
		// gives "清晰画质(50MB)" before rounding.
		if (array != null) {
			numText.setText("共" + array[1] + "个章节");
			int size = array[0];
			float f = ((float) size / 1024);

			int psize = array[2];

			float f1 = ((float) psize / 1024);

			sizeText.setText("清晰画质(" + TextUtil.RoundNum(f1) + "MB)");
			definitionText.setText("高清画质(" + TextUtil.RoundNum(f) + "MB)");
		}

		clearRelative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearRadio.setChecked(true);
				definitionRadio.setChecked(false);
			}
		});
		definitionRelative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearRadio.setChecked(false);
				definitionRadio.setChecked(true);
			}
		});
		cancalBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					sureBtn.setEnabled(true);
				}
			}
		});
		yesBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					sureBtn.setEnabled(true);
				}
				// sureToDown runs only when a network is available and JudgeNet(…, 2) returns
				// false; with no network a toast is shown instead.
				boolean isnet = FactoryManager.getNetCheckUtil()
						.isNetWorkAvailable(MyDownActivity.this);
				if (isnet) {
					boolean boo = JudgeNet(MyDownActivity.this, 2);
					if (!boo) {
						sureToDown();
					}
				} else {
					LoginDialog.netErrorToast(MyDownActivity.this);
				}

			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					sureBtn.setEnabled(true);
				}
				// Returning false lets the dialog still handle Back itself after confirm is
				// enabled again.
				return false;
			}
		});
		dialog.show();
	}

	/**
	 * If neither radio is checked, quality keeps its previous value, which starts at 0.
	 */
	private void sureToDown() {
		if (clearRadio.isChecked()) {
			quality = 1;
		} else if (definitionRadio.isChecked()) {
			quality = 2;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				isSelected.size();

				// Rebuilt on every call so that runnable matches records only against chapters of
				// this comic.
				listCatalogue = new ArrayList<Catalogue>();
				for (int i = 0; i < catalogues.size(); i++) {

					if (catalogues.get(i).getP_id() == pid) {
						listCatalogue.addAll(catalogues.get(i).getList());
					}
				}

				// 拼接所选章节编号，以逗号分隔
				KeyStr = "";
				@SuppressWarnings("rawtypes")
				Iterator iter = isSelected.entrySet().iterator();
				while (iter.hasNext()) {
					@SuppressWarnings("rawtypes")
					Map.Entry en = (Map.Entry) iter.next();

					if ((Boolean) en.getValue()) {
						// Integer.decode must parse each selected key; a key that is not a number
						// throws on this worker thread and no request is sent.
						Key = Integer.decode(en.getKey().toString());
						KeyStr = KeyStr + Key + ",";
					}
				}
				handler.sendEmptyMessage(9);
			}
		}).start();
	}

	/**
	 * "com.down.onclick" carries a chapter "key" from an item tap, and "com.down.resume" reruns
	 * sureToDown.
	 */
	private void register() {
		receiver = new AdapterReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.down.onclick");
		registerReceiver(receiver, filter);

		receiver2 = new DownReceiver();
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("com.down.resume");
		registerReceiver(receiver2, filter2);
	}

	private class DownReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			sureToDown();
		}
	}

	/**
	 * Each tap is handled on a new thread under the activity lock. It builds isSelected if needed,
	 * flips the tapped key, and posts messages 4, 5 and 6 in that order. The key must already be
	 * in the map, because a missing key unboxes null.
	 */
	public class AdapterReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, final Intent intent) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					synchronized (MyDownActivity.this) {
					String key = intent.getStringExtra("key");
					if (isSelected == null) {
						isSelected = FactoryManager.getSelectManager()
								.SelectAll(list, catalogues, isSelectAll);
					}
					if (isSelected.get(key)) {
						isSelected.put(key, false);
					} else {
						isSelected.put(key, true);
					}
					// This local hides the field; the field itself is updated only when the
					// handler processes message 4.
					boolean isSelectAll = FactoryManager.getSelectManager()
							.JudgeSelectAll(list, catalogues, isSelected);
					Message msg = new Message();
					msg.obj = isSelectAll;
					msg.what = 4;
					handler.sendMessage(msg);

					boolean isEnable = FactoryManager.getSelectManager()
							.JudgeCanDown(catalogues, isSelected);
					Message mess = new Message();
					mess.obj = isEnable;
					mess.what = 5;
					handler.sendMessage(mess);

					array = FactoryManager.getSelectManager().GetSelectInfo(
							catalogues, isSelected);
					handler.sendEmptyMessage(6);
					}
				}
			}).start();
		}
	}

	/**
	 * The null checks cover the case where onCreate ended before register ran.
	 */
	private void unRegister() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (receiver2 != null) {
			unregisterReceiver(receiver2);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegister();
	}

	/**
	 * Callback of the ShouChangComic request in JugdeCollect. On a failure, or on a success with
	 * non-null content, the comic is stored locally from its first chapter: an existing row is
	 * updated, otherwise a new one is inserted. Then the catalogue is saved and
	 * Configuration.sendBorat runs. A success with null content does nothing.
	 */
	AsyncHttpResponseHandler async = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(String content) {
			try {
				if (content != null) {

					if (houseCartoon != null) {
						FactoryManager.getHouseCartoonManager().InserHouse(
								cartoon.getChapter().get(0).get_zj_type(),
								cartoon.getChapter().get(0).get_pctext(),
								cartoon.getChapter().get(0).get_pcid(), user, 1,
								houseCartoon, houseDao);
					} else {

						FactoryManager.getHouseCartoonManager()
								.InsertHouseCartoon(user, 1, cartoon, houseDao);
					}
					addToSql();
					Configuration.sendBorat(MyDownActivity.this);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(Throwable error, String content) {
			try {
				if (houseCartoon != null) {
					FactoryManager.getHouseCartoonManager().InserHouse(
							cartoon.getChapter().get(0).get_zj_type(),
							cartoon.getChapter().get(0).get_pctext(),
							cartoon.getChapter().get(0).get_pcid(), user, 1,
							houseCartoon, houseDao);
				} else {
					FactoryManager.getHouseCartoonManager().InsertHouseCartoon(
							user, 1, cartoon, houseDao);
				}
				addToSql();
				Configuration.sendBorat(MyDownActivity.this);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
		}

	};

	/**
	 * Nothing is written if a row with flag 1 exists for pid. Otherwise a row with flag 0 is
	 * looked up. With a logged-in user, the server is told through ShouChangComic, passing the
	 * stored read position or 0 and 1, and the local write waits for async. Without a user the
	 * local write happens here with a null user. Either way chapter 0 of cartoon must exist.
	 */
	private void JugdeCollect() {
		try {
			houseCartoon = FactoryManager.getHouseCartoonManager().IsCollect(
					pid, 1, houseDao);

			if (houseCartoon == null) {
				houseCartoon = FactoryManager.getHouseCartoonManager()
						.IsCollect(pid, 0, houseDao);

				user = FactoryManager.getUserSystemManager().getUser(userDao);
				if (user != null) {
					if (houseCartoon != null) {

						FactoryManager.getHouseCartoonManager().ShouChangComic(
								pid,
								user.getUid(),
								cartoon.getChapter().get(0).get_pcid(),
								houseCartoon.getScreadpcid(),
								houseCartoon.getScread_page(), async);
					} else {
						FactoryManager.getHouseCartoonManager().ShouChangComic(
								pid,
								user.getUid(),
								cartoon.getChapter().get(0).get_pcid(), 0, 1,
								async);
					}
				} else {

					if (houseCartoon != null) {
						FactoryManager.getHouseCartoonManager().InserHouse(
								cartoon.getChapter().get(0).get_zj_type(),
								cartoon.getChapter().get(0).get_pctext(),
								cartoon.getChapter().get(0).get_pcid(), null, 1,
								houseCartoon, houseDao);
					} else {

						FactoryManager.getHouseCartoonManager()
								.InsertHouseCartoon(null, 1, cartoon, houseDao);
					}
					addToSql();
					Configuration.sendBorat(MyDownActivity.this);

				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the stored catalogue list and chapters for pid; skipped when catalogues is null or
	 * empty.
	 */
	private void addToSql() {

		try {
			if (catalogues != null) {
				if (catalogues.size() > 0) {
					FactoryManager.getCatalogueOfListDao().ReInsertList(
							cataDao, pid, catalogues);
					FactoryManager.getCatalogueManager().ReInserCatalogue(pid,
							logueDao, catalogues);
				}
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns result code 2 with the pid extra to the calling activity.
	 */
	private void finishDown() {
		Intent intent = new Intent();
		intent.putExtra("pid", pid);
		setResult(2, intent);//finish之前调用setResult  
		finish();
		overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
	}
}
