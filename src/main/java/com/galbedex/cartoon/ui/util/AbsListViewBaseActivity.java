package com.galbedex.cartoon.ui.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AbsListView;

import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 带图片加载的Activity基类
 */
public class AbsListViewBaseActivity extends BaseActivity {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	protected AbsListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initImageLoaderConfig(this);
	}

	/** 显示时恢复图片加载，离开的页面可能已暂停共用的加载器 */
	@Override
	protected void onResume() {
		super.onResume();
		imageLoader.resume();
	}

	/** 全局图片加载配置，只初始化一次 */
	static void initImageLoaderConfig(Context context) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			Context app = context.getApplicationContext();
			loader.init(new ImageLoaderConfiguration.Builder(app)
					.imageDownloader(new ImageDownLoader(app))
					.build());
		}
	}

	/** 列表图片显示选项 */
	static DisplayImageOptions listOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_icon)
				.showImageForEmptyUri(R.drawable.default_icon)
				.showImageOnFail(R.drawable.default_icon)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.build();
	}

	protected void initImageLoader() {
		options = listOptions();
	}

	/** 下载列表常刷新进度，加载时不换成默认图，避免闪烁 */
	protected void initImageLoaderDown() {
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_icon)
				.showImageOnFail(R.drawable.default_icon)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.build();
	}

	/**
	 * 判断网络类型，非WIFI时提示流量，选择继续后发送广播
	 * type 1:阅读(com.cartoon.read) 2:下载(com.down.resume)
	 * @return true 已提示，调用者不再继续
	 */
	public boolean JudgeNet(Context context, int type) {
		int netType = FactoryManager.getNetCheckUtil().getConnStatus(context);
		if (netType == 100) {
			return false;
		}
		String str;
		switch (netType) {
		case 1:
			str = "GPRS网络";
			break;
		case 2:
			str = "2g网络";
			break;
		case 3:
		case 8:
			str = "联通3g网络";
			break;
		case 4:
			str = "电信3g网络";
			break;
		case 5:
		case 6:
			str = "电信2g网络";
			break;
		case 10:
			str = "移动3g网络";
			break;
		default:
			str = "移动网络";
			break;
		}
		showNetDialog(context, str, type == 1 ? "com.cartoon.read" : "com.down.resume");
		return true;
	}

	private void showNetDialog(final Context context, String str, final String action) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("流量提醒");
		builder.setMessage("您正在使用" + str + "...\n请注意用量,避免过度使用。");
		builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				context.sendBroadcast(new Intent(action));
			}

		});
		builder.setNegativeButton(context.getString(R.string.cancal),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				});
		builder.show();
	}
}
