/*
 * Shows download entries in a list, one row per entry, with a progress bar, progress text and a
 * start/pause toggle. The caller supplies the entries with setList, and must call setHandler
 * before the user can toggle a row. Each row is rebuilt in getView from its entry's column counts,
 * byte counts and status code. Toggling a row posts a message carrying the entry's ColumnId to the
 * handler.
 */
package com.galbedex.cartoon.ui.util.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.Downloadinfo;

import java.text.DecimalFormat;
import java.util.List;

// 下载列表的适配器
public class DownListAdapter extends BaseAdapter {

	private List<Downloadinfo> list;
	private LayoutInflater inflater;
	private Context context;
	private Handler mHandler;

	public DownListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public List<Downloadinfo> getList() {
		return this.list;
	}

	public void setList(List<Downloadinfo> list) {
		this.list = list;
	}

	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	@Override
	public int getCount() {
		// A list that was never set counts as empty rather than failing.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int pos) {
		// Returns the position itself, not the Downloadinfo; callers needing the entry use
		// getList().
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// Inflates a new row on every call and ignores convertView, so no state carries over from
		// a recycled row.
		convertView = inflater.inflate(R.layout.downloadlist_item, null);
		TextView txtChapter = (TextView) convertView
				.findViewById(R.id.downlist_item_Chapter);
		TextView txtProgText = (TextView) convertView
				.findViewById(R.id.downlist_item_ProgText);
		ProgressBar prog = (ProgressBar) convertView
				.findViewById(R.id.downlist_item_Prog);
		CheckBox cboxBtn = (CheckBox) convertView
				.findViewById(R.id.downlist_item_Btn);
		CheckBox cboxSel = (CheckBox) convertView
				.findViewById(R.id.downlist_item_Sel);

		txtChapter.setText(this.list.get(pos).getPcText());
		cboxSel.setVisibility(View.GONE);
		cboxBtn.setVisibility(View.VISIBLE);

		String progTxt = "";
		String progStr = "";
		int downColumn = this.list.get(pos).getDownColumn();
		int sizeColumn = this.list.get(pos).getSizeColumn();
		int downBy = this.list.get(pos).getDownBy();
		int mSize = this.list.get(pos).getSize();
		int mType = this.list.get(pos).getType();
		// Column counts take priority when there is more than one column; for example, 3 of 10
		// sets max 10, progress 3 and the text "3/10 ".
		if(sizeColumn>1){
			prog.setMax(sizeColumn);
			prog.setProgress(downColumn);
			progStr = "" + downColumn + "/" + sizeColumn + " ";
		}else if(mSize > 0){
			// 格式化单位为M
			DecimalFormat df=new DecimalFormat("#.##");
			// The long cast keeps downBy*100 from overflowing int; for example, 5242880 of
			// 10485760 bytes gives 50, shown as "5M/10M ".
			int ress = (int) ((long) downBy * 100 / mSize);
			double downM = (double)downBy / 1024 / 1024;
			double sizeM = (double)mSize / 1024 / 1024;
			prog.setMax(100);
			prog.setProgress(ress);
			progStr = "" + df.format(downM) + "M/" + df.format(sizeM) + "M ";
		}else{
			// With neither columns nor a size, the bar shows zero and no figures are prepended.
			prog.setMax(100);
			prog.setProgress(0);
		}
		// A type outside these five codes leaves the status text empty and the toggle in its
		// inflated state.
		switch (mType) {
		case 0:
			progTxt = progStr + "等待中";
			cboxBtn.setEnabled(false);
			cboxBtn.setChecked(false);
			break;
		case -1:
			progTxt = progStr + "下载中";
			cboxBtn.setEnabled(true);
			cboxBtn.setChecked(true);
			break;
		case 1:
			progTxt = progStr + "暂停中";
			cboxBtn.setEnabled(true);
			cboxBtn.setChecked(false);
			break;
		case 15:
			progTxt = progStr + "下载失败";
			cboxBtn.setEnabled(true);
			cboxBtn.setChecked(false);
			break;
		case 16:
			progTxt = progStr + "已完成";
			cboxBtn.setEnabled(false);
			cboxBtn.setChecked(true);
			break;
		}
		txtProgText.setText(progTxt);

		// Listeners are attached only after the setChecked calls above, so filling the row posts
		// no messages.
		cboxSel.setOnCheckedChangeListener(new LinearCheckedChange(this.list
				.get(pos)));
		cboxBtn.setOnCheckedChangeListener(new LinearCheckedChange(this.list
				.get(pos)));

		return convertView;

	}

	private class LinearCheckedChange implements CompoundButton.OnCheckedChangeListener {
		Downloadinfo mDown;

		public LinearCheckedChange(Downloadinfo downInfo) {
			mDown = downInfo;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.downlist_item_Sel:
				if (isChecked) {
					System.out.println("我要下载－downlist_item_Sel");
				} else {
					System.out.println("我要暂停－downlist_item_Sel");
				}
				break;
			case R.id.downlist_item_Btn:
				if (isChecked) {
					Message msg = new Message();
					msg.what = 1;
					msg.getData().putInt("ColumnId", mDown.getColumnId());
					// A checked toggle posts what=1 and an unchecked one posts what=2, each with
					// the entry's ColumnId in the data bundle.
					mHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 2;
					msg.getData().putInt("ColumnId", mDown.getColumnId());
					mHandler.sendMessage(msg);
				}
				break;
			default:
				if (isChecked) {
					System.out.println("我要下载－default");
				} else {
					System.out.println("我要暂停－default");
				}
				break;
			}
		}
	}
}
