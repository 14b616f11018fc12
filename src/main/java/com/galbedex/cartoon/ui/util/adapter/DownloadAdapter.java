/*
 * Binds the download queue, one row per Downloadinfo, showing a cover, a title and a status line
 * chosen by the task's type code, and turns button taps into Handler messages. The owner supplies
 * data with setList and must call setHandler before any tap, since every action goes through
 * mHandler with the task id under "PID". In those messages, what 0 asks for chapter management, 1
 * for start, 2 for pause and 3 for delete. Deletion goes through the confirmation built by dialog,
 * and MyOperate builds an option dialog whose labels map to the same messages.
 */
package com.galbedex.cartoon.ui.util.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.cartoon.Configuration;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.Downloadinfo;
import com.galbedex.cartoon.ui.util.view.CornerListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 下载适配器
 */
public class DownloadAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private ImageLoader imageloader;
	/**
	 * Shared text put in the second line of every downloading or failed row; empty until
	 * setDownColumnTxt is called.
	 */
	private String DownColumnTxt = "";
	private Handler mHandler;

	/**
	 * Reassigned on each getView call to the holder of the row being bound.
	 */
	private ViewHolder holder;
	private List<Downloadinfo> list;
	/**
	 * Option labels stored when a completed task's menu button is tapped.
	 */
	String[] strs;
	Dialog dialog;

	public DownloadAdapter(Context context, ImageLoader imageloader,
			DisplayImageOptions options) {
		this.imageloader = imageloader;
		this.context = context;
		this.options = options;
		inflater = LayoutInflater.from(context);
	}

	public List<Downloadinfo> getList() {
		return list;
	}

	public void setList(List<Downloadinfo> list) {
		this.list = list;
	}

	public void setDownColumnTxt(String ColumnTxt) {
		DownColumnTxt = ColumnTxt;
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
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
		// Child views are looked up once per inflated row; recycled rows read their holder from
		// the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.download_item, null);

			holder = new ViewHolder();
			holder.item_img = (ImageView) convertView
					.findViewById(R.id.manga_item_Icon);

			holder.item_title = (TextView) convertView
					.findViewById(R.id.manga_item_Title);

			holder.item_reading = (TextView) convertView
					.findViewById(R.id.manga_item_Reading);

			holder.item_update = (TextView) convertView
					.findViewById(R.id.manga_item_Update);

			holder.item_menu = (ImageView) convertView
					.findViewById(R.id.manga_item_MenuBtn);

			holder.item_del = (ImageView) convertView
					.findViewById(R.id.manga_item_DelBtn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Downloadinfo downinfo = list.get(position);

		if (downinfo != null) {

			if (downinfo.getProImg() != null
					&& downinfo.getProImg().length() > 0) {
				// The cover path is treated as relative to Configuration.GET_URL_BASC_MEDIA; rows
				// without a path skip the load.
				imageloader.displayImage(Configuration.GET_URL_BASC_MEDIA
						+ downinfo.getProImg(), holder.item_img, options);
			}

			if (downinfo.getProName() != null) {
				holder.item_title.setText(downinfo.getProName());
			}

			// The status is drawn only for tasks with at least one chapter; otherwise the row's
			// status views are left as they are.
			if (downinfo.getSizeColumn() > 0) {

				// Each case sets the menu button's visibility itself because rows are recycled: a
				// completed row hides the button, and the same view bound later to another state
				// must show it again.
				switch (downinfo.getType()) {
				case 1:// 暂停
					holder.item_update.setTextColor(Color.parseColor("#ff9c9c9c"));
					holder.item_update.setText("已暂停");
					holder.item_reading.setText("");
					holder.item_menu.setImageResource(R.drawable.bar_btn_down_play);
					holder.item_menu.setVisibility(View.VISIBLE);
					break;
				case -1:// 下载中
					holder.item_reading.setText(DownColumnTxt);
					holder.item_update.setTextColor(Color.parseColor("#ffdd3d1f"));
					holder.item_update.setText("下载中　　" + downinfo.getDownColumn()
							+ "/" + downinfo.getSizeColumn());
					
					holder.item_menu.setImageResource(R.drawable.bar_btn_down_stop);
					holder.item_menu.setVisibility(View.VISIBLE);
					break;
				case 15:// 错误
					holder.item_reading.setText(DownColumnTxt);
					holder.item_update.setTextColor(Color.parseColor("#ff9c9c9c"));
					holder.item_update.setText("下载失败　　" + downinfo.getDownColumn()
							+ "/" + downinfo.getSizeColumn());
					
					holder.item_menu.setImageResource(R.drawable.bar_btn_down_play);
					holder.item_menu.setVisibility(View.VISIBLE);
					break;
				case 16:// 完成
					holder.item_update.setTextColor(Color.parseColor("#ff9c9c9c"));
					holder.item_update.setText("已完成(" + downinfo.getDownColumn()
							+ ")");
					holder.item_menu.setVisibility(View.GONE);
					holder.item_reading.setText("");
					Log.d("", "测试　View.GONE position:" + position);
					break;
				case 0:// 等待
					holder.item_update.setTextColor(Color.parseColor("#ff9c9c9c"));
					holder.item_update.setText("等待中");
					holder.item_reading.setText("");
					holder.item_menu.setImageResource(R.drawable.btn_down_wait);
					holder.item_menu.setVisibility(View.VISIBLE);
					break;
				// Unknown type codes leave all status views unchanged.
				default:
					break;
				}
			}
		}

		// New listeners are set on every bind so a recycled row's buttons act on its current
		// position.
		holder.item_menu.setOnClickListener(new BtnOnClick(position));
		holder.item_del.setOnClickListener(new BtnDelOnClick(position));

		return convertView;
	}

	private class BtnOnClick implements View.OnClickListener {
		private int position;

		public BtnOnClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			// The type is read at tap time, so the action follows the current state. A paused task
			// (1), or any unlisted type such as error (15), is sent start (what 1). Downloading
			// (-1) and waiting (0) tasks are sent pause (what 2).
			switch (list.get(position).getType()) {
			case 1:
				Message msg1 = new Message();// 开始
				msg1.what = 1;
				msg1.getData().putInt("PID", list.get(position).getpId());
				mHandler.sendMessage(msg1);
				break;
			case -1:// 暂停
				Message msg2 = new Message();
				msg2.what = 2;
				msg2.getData().putInt("PID", list.get(position).getpId());
				mHandler.sendMessage(msg2);
				break;
			case 16://已完成
				strs = new String[] { "章节管理", "删除" };
				break;
			case 0:// 暂停
				Message msg3 = new Message();
				msg3.what = 2;
				msg3.getData().putInt("PID", list.get(position).getpId());
				mHandler.sendMessage(msg3);
				break;
			default:
				Message msg4 = new Message();// 开始
				msg4.what = 1;
				msg4.getData().putInt("PID", list.get(position).getpId());
				mHandler.sendMessage(msg4);
				break;
			}

		}
	}

	/**
	 * Builds, but does not show, an option dialog for one task; the caller must call show on the
	 * result. Each label in strs becomes a row of the list.
	 */
	public Dialog MyOperate(Context context, final Downloadinfo downInfo,
			String[] strs) {
		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.getWindow().setContentView(R.layout.operate);

		TextView nameText = (TextView) dialog.findViewById(R.id.proname_txt);
		nameText.setText(downInfo.getProName());

		ImageView closeImg = (ImageView) dialog.findViewById(R.id.close_img);

		CornerListView listView = (CornerListView) dialog
				.findViewById(R.id.operate_list);
		FavOperateAdapter fka = new FavOperateAdapter(context, strs);

		listView.setAdapter(fka);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// The clicked row's tag text is compared with the fixed labels; a label matching
				// none of them only closes the dialog.
				String str = arg1.getTag().toString();

				if (str.equals("章节管理")) {
					Message msg1 = new Message();
					msg1.what = 0;
					msg1.getData().putInt("PID", downInfo.getpId());
					msg1.getData().putString("ProName", downInfo.getProName());
					mHandler.sendMessage(msg1);
				} else if (str.equals("开始")) {
					Message msg1 = new Message();
					msg1.what = 1;
					msg1.getData().putInt("PID", downInfo.getpId());
					mHandler.sendMessage(msg1);
				} else if (str.equals("暂停")) {
					Message msg2 = new Message();
					msg2.what = 2;
					msg2.getData().putInt("PID", downInfo.getpId());
					mHandler.sendMessage(msg2);
				} else if (str.equals("删除")) {
					// Delete is not sent directly but goes through the confirmation dialog with
					// message code 3.
					dialog(downInfo.getpId(), 3, downInfo.getProName());
				}

				// The option dialog closes after any item tap, including one that opened the
				// delete confirmation.
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
				}

			}
		});

		closeImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
				}
			}
		});

		return dialog;
	}

	/**
	 * Shows a confirmation for deleting the named task. Only the positive button sends a message,
	 * with the given code in what and the id under "PID": id 7 with code 3 gives what 3 and PID 7.
	 * Cancel just closes it.
	 */
	protected void dialog(final int id, final int what, String name) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("确认删除《" + name + "》吗？");
		builder.setTitle("删除");
		builder.setPositiveButton(R.string.btnOK,
				new DialogInterface.OnClickListener() {
					Message msg;

					@Override
					public void onClick(DialogInterface dialog, int which) {
						msg = new Message();
						msg.what = what;
						msg.getData().putInt("PID", id);
						mHandler.sendMessage(msg);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(R.string.btnCancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	private class BtnDelOnClick implements View.OnClickListener {
		private int position;

		public BtnDelOnClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			// The id and name are read from the list at tap time, so they match the row's current
			// data.
			dialog(list.get(position).getpId(), 3,
					list.get(position).getProName());
			
		}

	}

	/**
	 * Static, so each holder keeps no reference to the adapter.
	 */
	static class ViewHolder {
		ImageView item_img;
		TextView item_title;
		TextView item_reading;
		TextView item_update;
		ImageView item_menu;
		ImageView item_del;
	}

}
