/*
 * Lists a cartoon's chapters as buttons and opens the reader for the one chosen. getView marks the
 * last-read chapter and any chapters in intList, but only after setHouse has supplied a
 * HouseCartoon. A click opens a chapter at once if it has downloaded subitems. Otherwise it needs
 * a network and, for any connection status other than 100, a confirmation dialog first. Opening
 * sends a synchro broadcast and then starts ReadCartoonActivity with the whole chapter list and
 * the chosen position.
 */
package com.galbedex.cartoon.ui.util.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.Cartoon;
import com.galbedex.cartoon.dao.bean.CartoonDownload;
import com.galbedex.cartoon.dao.bean.Catalogue;
import com.galbedex.cartoon.dao.bean.CatalogueSubitem;
import com.galbedex.cartoon.dao.bean.HouseCartoon;
import com.galbedex.cartoon.ui.ReadCartoonActivity;
import com.galbedex.cartoon.util.LoginDialog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CatalogueAdapter extends BaseAdapter {

	private Context mContext;

	private ArrayList<Catalogue> list;
	private Dao<CartoonDownload, Integer> subitemDao;
	private LayoutInflater inflater;
	private HouseCartoon house;
	private Cartoon cartoonName;
	/**
	 * Holds the chapter ids shown with the download style; each is compared against get_pcid with
	 * equals.
	 */
	private List<Integer> intList;

	public CatalogueAdapter(Context context, List<Catalogue> list,
			Dao<CartoonDownload, Integer> subitemDao) {
		mContext = context;
		// The list passed in must be an ArrayList, or this cast throws ClassCastException; the
		// whole list is also put into the reader's bundle as a Serializable.
		this.list = (ArrayList<Catalogue>) list;
		this.subitemDao = subitemDao;
		inflater = LayoutInflater.from(mContext);
	}

	public void setHouse(HouseCartoon house) {
		this.house = house;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself, not the Catalogue.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<Integer> getIntList() {
		return intList;
	}

	public void setIntList(List<Integer> intList) {
		this.intList = intList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call, and convertView is not reused.
		View view = inflater.inflate(R.layout.catalog_item, null);
		Button btn = (Button) view.findViewById(R.id.catalog_btn);

		Catalogue catalogue = list.get(position);
		if (catalogue != null) {
			if (catalogue.get_pctext() != null) {
				btn.setText(catalogue.get_pctext());
			}

			if (house != null) {
				// The last-read style takes precedence, since the intList check runs only when the
				// chapter is not the last-read one.
				if (house.getScreadpcid().equals(catalogue.get_pcid())) {
					btn.setBackgroundResource(R.drawable.bas_read_btn_bg_s);
					btn.setTextColor(mContext.getResources().getColor(
							R.color.read_press_color));
				} else {
					if (intList != null && intList.size() > 0) {
						for (int i = 0; i < intList.size(); i++) {
							if (catalogue.get_pcid().equals(intList.get(i))) {
								btn.setBackgroundResource(R.drawable.download_logo_bj);
								btn.setTextColor(mContext.getResources()
										.getColor(R.color.down_color));
							}
						}
					}
				}
			}
		}
		btn.setOnClickListener(new BtnOnClick(position));
		return view;
	}

	public void setCartoon(Cartoon cartoonName) {
		this.cartoonName = cartoonName;
	}

	/**
	 * 
	 * 判断网络类型以及状态
	 * 
	 * @return boolean
	 */
	protected boolean JudgeNet(int position) {
		// Returns true for any connection status other than 100, and the caller then does not open
		// the reader directly. Every such code shows a dialog whose "continue" opens it; codes not
		// named below (LTE and later) are shown as "移动网络".
		boolean tag = false;

		// 判断网络类型
		int netType = FactoryManager.getNetCheckUtil().getConnStatus(mContext);

		// 100 以外的类型都视为需要提醒
		if (netType != 100) {
			switch (netType) {
			case 1:
				// 1:GPRS网
				showNetDialog("GPRS网络", position);
				break;
			case 2:
				// 2:2G网
				showNetDialog("2g网络", position);
				break;
			case 3:
				// 3:联通3G
				showNetDialog("联通3g网络", position);
				break;
			case 4:
				// 4:电信3G
				showNetDialog("电信3g网络", position);
				break;
			case 5:
				// 5:电信2G
				showNetDialog("电信2g网络", position);
				break;
			case 6:
				// 6:电信2G
				showNetDialog("电信2g网络", position);
				break;
			case 8:
				// 8:联通3G
				showNetDialog("联通3g网络", position);
				break;

			case 10:
				// 10:移动3G
				showNetDialog("移动3g网络", position);
				break;

			default:
				showNetDialog("移动网络", position);
				break;
			}
			tag = true;
		}
		return tag;
	}

	public void showNetDialog(String str, final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("流量提醒");
		builder.setMessage("您正在使用" + str + "...\n请注意用量,避免过度使用。");
		// Continue opens the reader; cancel only closes the dialog, so nothing is opened.
		builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				toIntent(position);

			}

		});
		builder.setNegativeButton(mContext.getString(R.string.cancal),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}

				});
		builder.create();
		builder.show();

	}

	private class BtnOnClick implements View.OnClickListener {
		private int position;

		public BtnOnClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			boolean boo;
			try {
				// 已下载的章节直接打开
				List<CatalogueSubitem> lists = FactoryManager
						.getCatalogueSubitemManager().getDownCata(
								subitemDao, list.get(position).get_pid(),
								list.get(position).get_pcid());
				// A chapter with at least one downloaded subitem opens without any network check.
				if (lists != null && lists.size() > 0) {
					toIntent(position);
					return;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			if (FactoryManager.getNetCheckUtil().isNetWorkAvailable(mContext)) {
				// JudgeNet returns false only for status 100, which opens the reader here; for any
				// other status, its dialog opens the reader when the user continues.
				boo = JudgeNet(position);
				if (!boo) {
					toIntent(position);
				}

			} else {
				// Without a network, only a toast is shown and nothing opens.
				LoginDialog.netErrorToast(mContext);
				return;
			}

		}

	}

	private void toIntent(int position) {
		// The synchro broadcast carrying the chosen Catalogue is sent before the reader starts.
		Intent broad = new Intent("com.refresh.synchro");
		broad.putExtra("catalogue", list.get(position));
		mContext.sendBroadcast(broad);
		String BEAN = "bean";
		String CARTOONNAME = "cartoonName";
		String POSITION = "position";
		Intent intent = new Intent(mContext, ReadCartoonActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(BEAN, list);
		bundle.putInt(POSITION, position);
		bundle.putSerializable(CARTOONNAME, cartoonName);

		// judgeHasPD is true only when the chapter's get_small_bit_size is positive; zero or a
		// negative value gives false.
		if (list.get(position).get_small_bit_size() > 0) {
			bundle.putBoolean("judgeHasPD", true);
		} else {
			bundle.putBoolean("judgeHasPD", false);
		}
		intent.putExtra("bundle", bundle);
		mContext.startActivity(intent);
	}

}
