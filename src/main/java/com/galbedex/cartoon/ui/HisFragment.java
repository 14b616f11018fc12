/*
 * Shows the user's reading history in a list and lets the user open an entry, delete it, or clear
 * all history from a bottom dialog. Data comes from the house-cartoon manager in FactoryManager,
 * always called with 0 as its first list argument and with the DAOs fetched in onCreate. Every
 * load or delete replaces the shared hisList, then posts handler message 0 (show the list) or 1
 * (show the empty hint); message 2 ends the loading indicator. Two broadcast receivers, registered
 * in onCreate and unregistered in onDestroy, either reload the list or open the item dialog for a
 * given index.
 */
package com.galbedex.cartoon.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.Configuration;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.Catalogue;
import com.galbedex.cartoon.dao.bean.CatalogueOfList;
import com.galbedex.cartoon.dao.bean.HouseCartoon;
import com.galbedex.cartoon.ui.util.AbsListViewBaseFragment;
import com.galbedex.cartoon.ui.util.adapter.FavOperateAdapter;
import com.galbedex.cartoon.ui.util.adapter.MangaAdapter;
import com.galbedex.cartoon.ui.util.view.CornerListView;

import java.sql.SQLException;
import java.util.List;

/**
 * initImageLoader, imageLoader, options, getHelper, startLoad and stopLoad are inherited from
 * AbsListViewBaseFragment.
 */
public class HisFragment extends AbsListViewBaseFragment {
	private ListView listView;
	private MangaAdapter hisAdapter;
	/**
	 * The click handlers and the receivers index into this list, so it must be the list most
	 * recently handed to the adapter; every path replaces it wholesale rather than editing it.
	 */
	private List<HouseCartoon> hisList;
	private Dao<HouseCartoon, Integer> houseDao;
	private Dao<CatalogueOfList, Integer> cataDao;
	private Dao<Catalogue, Integer> logueDao;
	private LinearLayout toastText;
	/**
	 * Overwritten on each long-click or show broadcast, so only the most recently built dialog is
	 * held.
	 */
	Dialog dialog;
	String[] strs;
	private RefreshReceiver receiver;
	private ShowReceiver showReceiver;
	// 0: show the history list, 1: show the empty hint, 2: stop the loading indicator
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				listView.setVisibility(View.VISIBLE);
				toastText.setVisibility(View.GONE);
				hisAdapter.setList(hisList);
				hisAdapter.notifyDataSetChanged();
			} else if (msg.what == 1) {
				listView.setVisibility(View.GONE);
				toastText.setVisibility(View.VISIBLE);
			} else if (msg.what == 2) {
				stopLoad();
			}
			// Returning false lets the Handler go on to its own handleMessage after this callback.
			return false;
		}
	});

	/**
	 * The tag is stored in the arguments but is not read anywhere in this class.
	 */
	static HisFragment newInstance(int tag) {
		HisFragment newFragment = new HisFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("tag", tag);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initImageLoader();
		// If a DAO lookup throws, the remaining fields stay null and are passed on as null to
		// later manager calls.
		try {
			houseDao = getHelper().getHouseCartoon();
			cataDao = getHelper().getCatalogueOfListDao();
			logueDao = getHelper().getCatalogueDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		receiver = new RefreshReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.refresh.history");
		// Registered on the host activity, so the receiver lives as long as this fragment and must
		// be removed in onDestroy.
		getActivity().registerReceiver(receiver, filter);

		showReceiver = new ShowReceiver();
		IntentFilter showfilter = new IntentFilter();
		showfilter.addAction("com.showhis.fragment");
		getActivity().registerReceiver(showReceiver, showfilter);

	}

	@Override
	public void onDestroy() {
		// When the fragment is already detached, neither receiver is unregistered here.
		if (getActivity() != null) {
			getActivity().unregisterReceiver(receiver);
			getActivity().unregisterReceiver(showReceiver);
		}
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_history, container, false);
		listView = (ListView) view.findViewById(R.id.my_His_List);
		toastText = (LinearLayout) view.findViewById(R.id.my_His_Text);
		hisAdapter = new MangaAdapter(getActivity(), 2, imageLoader, options);
		listView.setAdapter(hisAdapter);
		// Loads synchronously on the calling thread before listeners are attached, so hisList is
		// set before any click can arrive.
		getData();
		setListener();
		return view;
	}

	private void getData() {
		startLoad();
		try {
			hisList = FactoryManager.getHouseCartoonManager().GetAllHouse(0,
					houseDao);
			if (hisList != null && hisList.size() > 0) {
				// Message 2 is queued before 0 or 1, so the loading indicator stops before the
				// list or the empty hint appears. If a SQLException is thrown, neither message is
				// sent from here.
				handler.sendEmptyMessage(2);
				handler.sendEmptyMessage(0);
			} else {
				handler.sendEmptyMessage(2);
				handler.sendEmptyMessage(1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows map to hisList in reverse. With 5 entries, row 0 maps to index 4 and row 4
				// maps to index 0.
				int pos = hisList.size() - position - 1;
				Intent intent = new Intent(getActivity(),
						CartoonDetailsActivity.class);
				// This may call ReHouseList and replace hisList, so the pid on the next line is
				// read from the reloaded list at the same index.
				UpdateIsNew(hisList.get(pos));
				intent.putExtra("proid", hisList.get(pos).getPid());
				intent.putExtra("isFromMyCartooon", true);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);

			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				int pos = hisList.size() - position - 1;
				strs = new String[] { "详情目录", "全部清空", "删除" };
				dialog = MyOperate(getActivity(), hisList.get(pos), strs);
				dialog.show();
				// Returning true consumes the long press, so the normal item click does not fire
				// as well.
				return true;
			}
		});
	}

	public Dialog MyOperate(final Context context,
			final HouseCartoon cartoon, final String[] strs) {
		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		// Anchors the dialog to the bottom edge and stretches it across the full width.
		dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
		dialog.getWindow().setContentView(R.layout.operate);
		TextView nameText = (TextView) dialog.findViewById(R.id.proname_txt);
		nameText.setText(cartoon.getProName());
		Button closeImg = (Button) dialog.findViewById(R.id.close_btn);
		CornerListView listView = (CornerListView) dialog
				.findViewById(R.id.operate_list);

		FavOperateAdapter operateAdapter = new FavOperateAdapter(context, strs);
		listView.setAdapter(operateAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// The row index picks the action: 0 opens the details screen, 1 asks to confirm
				// clearing everything, and 2 deletes only this entry.
				switch (pos) {
				case 0:
					Intent intent = new Intent(context,
							CartoonDetailsActivity.class);
					UpdateIsNew(cartoon);
					intent.putExtra("proid", cartoon.getPid());
					intent.putExtra("isFromMyCartooon", true);
					context.startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
					break;
				case 1:
					showDelDialog(context);
					break;
				case 2:
					try {
						// After deleting by pid, the whole list is reloaded and message 0 or 1 is
						// posted. No loading messages are sent on this path.
						FactoryManager.getHouseCartoonManager().DelByPid(
								cartoon.getPid(), 0, 1, houseDao, cataDao,
								logueDao);
						hisList = FactoryManager.getHouseCartoonManager()
								.GetAllHouse(0, houseDao);
						if (hisList != null && hisList.size() > 0) {
							handler.sendEmptyMessage(0);
						} else {
							handler.sendEmptyMessage(1);
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
				// Runs after every action, including case 1, whose confirmation alert is a
				// separate dialog and stays open.
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
				}

			}
		});

		closeImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
				}

			}
		});
		return dialog;
	}

	public void showDelDialog(final Context context) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.tip));
		builder.setMessage(context.getString(R.string.dele_all));
		builder.setPositiveButton(context.getString(R.string.yes),
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						try {
							FactoryManager.getHouseCartoonManager()
									.DeleAllOfHouseCartoon(0, 1, houseDao,
											cataDao, logueDao);
							// Shows the empty hint directly. hisList itself is not reloaded here.
							handler.sendEmptyMessage(1);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				});
		builder.setNegativeButton(context.getString(R.string.cancal),
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create();
		builder.show();
	}

	private class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			ReHouseList();
		}

	}

	private class ShowReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra gives -1, which the check rejects along with any index at or past
			// the end. Unlike row clicks, this index is not reversed: with 3 entries, position 2
			// selects hisList.get(2), and position 3 returns without doing anything.
			int pos = intent.getIntExtra("position", -1);
			if (hisList == null || pos < 0 || pos >= hisList.size()) {
				return;
			}
			strs = new String[] { "详情目录", "全部清空", "删　　除" };
			dialog = MyOperate(getActivity(), hisList.get(pos), strs);
			dialog.show();
		}

	}

	/**
	 * Works like getData but sends no loading messages, so it can be called while the list is
	 * already showing.
	 */
	private void ReHouseList() {
		try {
			hisList = FactoryManager.getHouseCartoonManager().GetAllHouse(0,
					houseDao);
			if (hisList != null && hisList.size() > 0) {
				handler.sendEmptyMessage(0);
			} else {
				handler.sendEmptyMessage(1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void UpdateIsNew(HouseCartoon house) {
		try {
			// Only a non-null, nonzero flag is cleared. In that case the flag is set to 0 and
			// persisted, the list is reloaded, and Configuration.sendHisBorat is called. Otherwise
			// nothing is written.
			if (house.getIsNew() != null && house.getIsNew() != 0) {
				house.setIsNew(0);
				FactoryManager.getHouseCartoonManager().UpdateHouseCartoon(
						house, houseDao);
				ReHouseList();
				Configuration.sendHisBorat(getActivity());
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
