/*
 * Shows one comic chapter full screen and lets the reader move into neighbouring chapters, either
 * in a ViewPager (mode 0) or in a GestureListView strip (modes 1 and 2). onCreate opens the
 * managers and DAOs, loads the reading settings and reading mark, then fills itemList from
 * downloaded pages or from a network request whose reply reaches loadSucess; until then a 100 ms
 * progress runnable drives the loading view. Header and footer slots fetch the previous or next
 * chapter, and loadPro or loadNext splice those pages into itemList, widening the range
 * head_position..read_position of catalogueList indexes. Taps, volume keys, the seek bar and the
 * bottom info bar all share page_num, thisSubitem, pageMap and pageNameMap. The settings and the
 * reading mark are written back on pause and on destroy.
 */
package com.galbedex.cartoon.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.Configuration;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.Cartoon;
import com.galbedex.cartoon.dao.bean.CartoonDownload;
import com.galbedex.cartoon.dao.bean.CartoonMark;
import com.galbedex.cartoon.dao.bean.Catalogue;
import com.galbedex.cartoon.dao.bean.CatalogueSubitem;
import com.galbedex.cartoon.dao.bean.ReadSetterBean;
import com.galbedex.cartoon.dao.bean.SystemInfo;
import com.galbedex.cartoon.dao.bean.UserSystem;
import com.galbedex.cartoon.manager.CartoonManager;
import com.galbedex.cartoon.manager.CartoonMarkManager;
import com.galbedex.cartoon.manager.ReadSetterManager;
import com.galbedex.cartoon.manager.SystemInfoManager;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;
import com.galbedex.cartoon.net.util.NetUtil;
import com.galbedex.cartoon.ui.util.AbsListViewBaseActivity;
import com.galbedex.cartoon.ui.util.CustomOnSrollListener;
import com.galbedex.cartoon.ui.util.adapter.CartoonPageAdapter;
import com.galbedex.cartoon.ui.util.adapter.ReadHorizontalAdapter;
import com.galbedex.cartoon.ui.util.photoview.PhotoViewAttacher;
import com.galbedex.cartoon.ui.util.view.GestureListView;
import com.galbedex.cartoon.ui.util.view.ReadingDialog;
import com.galbedex.cartoon.ui.util.view.ReadingLoadView;
import com.galbedex.cartoon.ui.util.view.ReadingViewPage;
import com.galbedex.cartoon.ui.util.view.VerticalTipsView;
import com.galbedex.cartoon.util.BearException;
import com.galbedex.cartoon.util.LoginDialog;
import com.galbedex.cartoon.util.SDCardUtil;
import com.galbedex.cartoon.util.ScreenShot;
import com.galbedex.cartoon.util.TextUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements the photo-view tap listeners, which route to the tap-zone maps, and the strip's
 * gesture and scroll interfaces, so every input ends up in the same page_num and thisSubitem state
 * that the menus and the info bar display.
 */
public class ReadCartoonActivity extends AbsListViewBaseActivity implements PhotoViewAttacher.OnPhotoTapListener,
		PhotoViewAttacher.OnViewTapListener, GestureListView.GestureListViewInterface,
		CustomOnSrollListener.ScrollListViewInterface {

	private String TAG = "ReadCartoonActivity";

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.readcartoon_layout);
		readcartoon_rel = (RelativeLayout) findViewById(R.id.readcartoon_rel);
		// The launching intent packs everything into a Bundle under "bundle": the chapter list,
		// the cartoon, the chapter index and judgeHasPD. skipRead and the bookmark-list button
		// build a Bundle of the same shape.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle != null) {
			catalogueList = (ArrayList<Catalogue>) bundle.getSerializable(BEAN);
			cartoon = (Cartoon) bundle.getSerializable(CARTOONNAME);
			cartoon_Name = cartoon.getProName();
			// An index of -1 means no chapter was given. head_position starts equal to
			// read_position because exactly one chapter is loaded at first.
			read_position = bundle.getInt(POSITION, -1);
			head_position = read_position;
			judgeHasPD = bundle.getBoolean("judgeHasPD");
		}
		if (catalogueList != null && read_position != -1) {
			catalogue = catalogueList.get(read_position);
		}
		// cataLogueMap is keyed by pcid but read with a page's columnid (DownImg, onDestroy), so
		// the chapter opened here must be in it before any page is shown.
		if (cataLogueMap.get(catalogue.get_pcid()) == null) {
			cataLogueMap.put(catalogue.get_pcid(), catalogue);
		}
		setBottomPageName(catalogue);
		cartoonMark = (CartoonMark) getIntent().getSerializableExtra(MARK);
		// Screen size is read once here and feeds the tap-zone maps in initLeftCoordinate,
		// initRightCoordinate and controlSkip, as well as the seek popup's height.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		// initCachSet must come before loadCacheSet, which needs the managers and DAOs it sets.
		// init_bottomRel registers the battery receiver that onDestroy unregisters.
		initImageLoader();
		initCachSet();
		initHeadLayout();// 初始化头部
		initFootLayout();// 初始化尾部
		init_bottomRel();// 初始化中间层
		// Restored values replace those from the intent. A restored readSetterBean also makes the
		// code skip loadCacheSet below, so neither the settings table, the mark lookup nor
		// initOrientation is consulted again.
		if (savedInstanceState != null) {
			itemList = (ArrayList<CatalogueSubitem>) savedInstanceState.getSerializable("saveList");
			systemInfo = (SystemInfo) savedInstanceState.getSerializable("systemInfo");
			readSetterBean = (ReadSetterBean) savedInstanceState.getSerializable("readSetterBean");
			cartoonMark = (CartoonMark) savedInstanceState.getSerializable("cartoonMark");
			pageMap = (HashMap<Integer, Integer>) savedInstanceState.getSerializable("pageMap");
			pageNameMap = (HashMap<Integer, String>) savedInstanceState.getSerializable("pageNameMap");
			page_num = savedInstanceState.getInt(PAGE_NUM);
			read_position = savedInstanceState.getInt(POSITION);
			head_position = savedInstanceState.getInt("head_position");
			cataLogueMap = (HashMap<Integer, Catalogue>) savedInstanceState.getSerializable("cataLogueMap");
		}
		if (readSetterBean == null) {
			loadCacheSet();
		}
		loadView = (ReadingLoadView) findViewById(R.id.readingLoadView);
		loadView.setBean(readSetterBean);
		loadView.getRead_refresh().setVisibility(View.GONE);
		if (cartoon != null) {
			loadView.setTips("漫画来自", cartoon.getComic_source());
		}
		// Starts the loading bar's 100 ms tick. The tick stops itself once loadSucess has marked
		// success and the bar has passed 99.
		handler.postDelayed(runnable, 100);
		pager = (ReadingViewPage) findViewById(R.id.cartoon_pager);
		// Both adapters share the activity's imageLoader and the options built in initImageLoader.
		// The pager adapter also gets this handler, whose message 1 toggles the menus.
		adapter = new CartoonPageAdapter(ReadCartoonActivity.this, ReadCartoonActivity.this.imageLoader, options);
		adapter.setHandler(handler);
		listView = (GestureListView) findViewById(R.id.cartoon_listview);
		((GestureListView) listView).setGestureListViewInterface(this);
		readHorizontalAdapter = new ReadHorizontalAdapter(getApplicationContext(), ReadCartoonActivity.this.imageLoader, options);
		// Must run before the header and footer are added, since it inflates them. They in turn go
		// in before setAdapter, which older ListView versions require.
		controlView();// 初始化横屏和竖屏，并且控制显示
		pager.setAdapter(adapter);
		((GestureListView) listView).addHeaderView(read_head_layout);// 添加阅读界面的头部
		((GestureListView) listView).addFooterView(read_bottom_layout);// 添加阅读界面的尾部
		((GestureListView) listView).setAdapter(readHorizontalAdapter);
		// A restored page list skips the network: loadSucess(null) keeps itemList and only
		// rebuilds the counts and the view. Otherwise loaditemList tries downloaded pages first.
		if (itemList != null && itemList.size() > 0) {
			if (systemInfo != null)
				loadView.setTips(systemInfo.getDescription(), systemInfo.getImprover().split("=")[0]);
			loadSucess(null);
		} else {
			loaditemList();
		}
		// A reading mark with a page number sets the page a chapter opens at; restored state keeps
		// the page it was on.
		if (savedInstanceState != null) {
			// When state was restored, loadSucess(null) has already set page_num from the mark,
			// yet this still decides the opening page, because setScreenOrientation reads page_num
			// only inside its runnable 100 ms later. In the other paths loadSucess runs later and
			// takes the mark's page itself.
			page_num = savedInstanceState.getInt(PAGE_NUM);
		} else if (cartoonMark != null && cartoonMark.getPagenum() != null) {
			page_num = cartoonMark.getPagenum();
		}
		// When the reader has not chosen system brightness, the window brightness is set from the
		// saved screen_size, a 0..1 fraction written by the brightness popup.
		if (!readSetterBean.isIsuse_screen()) {
			setScreenBrightness(readSetterBean.getScreen_size());
		}
		// The label names the orientation a rotate press switches to. Modes 0 and 1 run in
		// portrait (see initOrientation), and changeScreenClick turns them into mode 2, which runs
		// in landscape.
		if (readSetterBean.getVertical_mode() == 0 || readSetterBean.getVertical_mode() == 1) {
			orientation_txt.setText(R.string.landscape);
		} else {
			orientation_txt.setText(R.string.portrait);
		}
		setListener();
	}

	@Override
	protected void initImageLoader() {
		// Gray placeholder while loading, for empty URIs and on failure. Pages are cached in
		// memory and on disk, the view is reset before each load and EXIF orientation is honoured.
		// Images are scaled to exactly the view size at full ARGB_8888 colour and fade in over 100
		// ms.
		options = new DisplayImageOptions.Builder().showImageOnLoading(android.R.color.darker_gray).showImageForEmptyUri(android.R.color.darker_gray)
				.showImageOnFail(android.R.color.darker_gray).cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new FadeInBitmapDisplayer(100)).build();
	}

	/**
	 * Mode 0 shows the pager and hides the strip; any other mode does the reverse. Called from
	 * onCreate and again from onActivityResult when the settings change the mode.
	 */
	private void controlView() {
		if (readSetterBean.getVertical_mode() == 0) {
			pager.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			pager.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
		// Header and footer views are inflated on the first call only; later calls reuse them
		// along with head_textview and bottom_textview.
		if (read_head_layout == null) {
			read_head_layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.read_head_layout, null);// 添加中间头部信息
			read_bottom_layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.read_bottom_layout, null);
			head_textview = (TextView) read_head_layout.findViewById(R.id.read_head_text);
			bottom_textview = (TextView) read_bottom_layout.findViewById(R.id.read_bottom_text);
		}
		controlViewContent();
	}
	
	/**
	 * catalogueList runs from the latest chapter at index 0 to the first at size - 1. So the
	 * header row reports the first chapter when head_position sits on the last index, and the
	 * footer row reports the last chapter when read_position is 0; other positions show a fetching
	 * message.
	 */
	private  void controlViewContent(){
		if (catalogueList.size() - 1 == head_position) {
			head_textview.setText("已经是第一话了");
		} else {
			head_textview.setText("正在获取上一话信息");
		}
		if (read_position == 0) {
			bottom_textview.setText("已经是最后一话了");
		} else {
			bottom_textview.setText("正在获取下一话信息");
		}
	}

	/**
	 * 
	 * 加载本话的图片列表
	 */
	private void loaditemList() {
		try {
			// The tips request goes out on every load and fills the loading view when its reply
			// arrives. The page list comes from the download table for this chapter's pid and
			// pcid. Only when that table holds nothing is the network asked, with asyncHandler
			// passing the reply to loadSucess.
			systemInfoManager.GetAboutTipsOsTypeOrVersion(tipsHandler);
			if (catalogue != null) {
				itemList = (ArrayList<CatalogueSubitem>) FactoryManager.getCatalogueSubitemManager().getDownCata(loadDao, catalogue.get_pid(),
						catalogue.get_pcid());
				if (itemList != null && itemList.size() > 0) {
					// Downloaded pages open one second later, so the loading bar keeps ticking and
					// the offline message shows before loadSucess(null) uses the list just read.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							showSuccessMsg("已识别,开启离线阅读");
							loadSucess(null);

						}
					}, 1000);
				} else {
					manager.GetZhangJieContentList(catalogue.get_pid(), catalogue.get_pcid(), asyncHandler);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化画面的方向
	 * 
	 * @param info
	 */
	private void initOrientation(int info) {
		// Modes 0 and 1 lock the screen to portrait; any other mode locks it to landscape.
		if (info == 0 || info == 1) {// 横排和竖排
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			if (info == 1) {
				pager.removeAllViews();
			}
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	/**
	 * Saved and restored across recreation and handed to the scroll listener built in onResume. By
	 * default, image loading keeps running while the strip scrolls and pauses during a fling.
	 */
	protected static final String STATE_PAUSE_ON_SCROLL = "STATE_PAUSE_ON_SCROLL";
	protected static final String STATE_PAUSE_ON_FLING = "STATE_PAUSE_ON_FLING";
	protected boolean pauseOnScroll = false;
	protected boolean pauseOnFling = true;

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// Android calls this after onCreate and before onResume, so the restored flags are the
		// ones onResume passes to the new scroll listener.
		pauseOnScroll = savedInstanceState.getBoolean(STATE_PAUSE_ON_SCROLL, false);
		pauseOnFling = savedInstanceState.getBoolean(STATE_PAUSE_ON_FLING, true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Every key written here is read back in onCreate or onRestoreInstanceState. A key renamed
		// on one side only would come back as null or 0 after recreation.
		super.onSaveInstanceState(outState);
		outState.putSerializable("saveList", itemList);
		outState.putSerializable("systemInfo", systemInfo);
		outState.putSerializable("readSetterBean", readSetterBean);
		outState.putSerializable("cartoonMark", cartoonMark);
		outState.putSerializable("pageMap", pageMap);
		outState.putSerializable("pageNameMap", pageNameMap);
		outState.putInt(PAGE_NUM, page_num);
		outState.putInt(POSITION, read_position);
		outState.putInt("head_position", head_position);
		outState.putSerializable("cataLogueMap", cataLogueMap);
		outState.putBoolean(STATE_PAUSE_ON_SCROLL, pauseOnScroll);
		outState.putBoolean(STATE_PAUSE_ON_FLING, pauseOnFling);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The scroll listener is rebuilt on each resume with the current pause flags and with this
		// activity as its ScrollListViewInterface, so the strip's scroll callbacks reach this
		// activity.
		imageLoader.resume();
		if (listView != null) {
			CustomOnSrollListener cons = new CustomOnSrollListener(imageLoader, pauseOnScroll, pauseOnFling);
			cons.setScrollListViewInterface(this);
			listView.setOnScrollListener(cons);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Loads the stored reading settings, or creates and stores defaults. It then locks the
	 * orientation for the mode and finds or creates the reading mark for this cartoon and chapter.
	 * loadSucess later reads cartoonMark.getPagenum(), so cartoonMark must be non-null when this
	 * finishes.
	 */
	private void loadCacheSet() {
		readSetterBean = readSetmanager.getReadSetterBean(readsetDao);
		if (readSetterBean == null) {
			readSetterBean = new ReadSetterBean();
			// A new settings row takes its mode from the cartoon's readmode, except that readmode
			// 1 becomes mode 0 (pager). Readmode 2, for example, starts in mode 2. Quality
			// defaults to 2.
			if (cartoon.getReadmode() == 1) {
				readSetterBean.setVertical_mode(0);
			} else {
				readSetterBean.setVertical_mode(cartoon.getReadmode());
			}
			readSetterBean.setQuality(2);
			readSetmanager.insertBean(readsetDao, readSetterBean);
			// The row is read back after insertion, so readSetterBean holds what the settings
			// table returns.
			readSetterBean = readSetmanager.getReadSetterBean(readsetDao);
		} else if (readSetterBean.getQuality() == null) {
			readSetterBean.setQuality(2);
			readSetmanager.updateReadSetterBean(readsetDao, readSetterBean);
		}
		initOrientation(readSetterBean.getVertical_mode());
		if (cartoonMark == null) {
			// The last reading log is looked up by cartoon name and this chapter's pcid. If none
			// exists, saveMark(0) builds a fresh mark, which with no current page starts at page
			// 1, and the mark is stored.
			cartoonMark = cartoonMarkManager.getLastReadinglog(cartoonMarkDao, cartoon_Name, catalogue.get_pcid());
		}
		if (cartoonMark == null) {
			saveMark(0);
			cartoonMarkManager.insertMark(cartoonMarkDao, cartoonMark);
		}

	}

	/**
	 * Managers come from FactoryManager and DAOs from the activity's database helper. A
	 * SQLException is printed and not rethrown.
	 */
	private void initCachSet() {
		cartoonMarkManager = FactoryManager.getCartoonMarkManager();
		systemInfoManager = FactoryManager.getSystemInfoManager();
		manager = FactoryManager.getCartoonManager();
		readSetmanager = FactoryManager.getReadSetterManager();
		try {
			loadDao = getHelper().getCartoonDownloadDao();// 漫画下载列表
			userDao = getHelper().getUserSystemDao();// 用户
			readsetDao = getHelper().getReadSettterDao();// 阅读设置
			cartoonMarkDao = getHelper().getCartoonMarkDao();// 阅读记录
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Kept so onDestroy can unregister the same instance that init_bottomRel registered.
	 */
	private BatteryBroadcastReceiver batteryBroadcastReceiver;

	private RelativeLayout rm_setting_rel;
	private RelativeLayout rm_back;
	private RelativeLayout rm_rotate_rel;
	private RelativeLayout rm_brightness_rel;
	private RelativeLayout rm_bookmark_rel;
	private RelativeLayout rm_pic_rel;
	private SeekBar read_vertical_seekbar;

	private RelativeLayout reading_head_rel;
	private RelativeLayout cartoon_left_click;
	private RelativeLayout cartoon_right_click;

	private LinearLayout reading_foot_linear;

	private TextView cartoon_name;
	private TextView cartoon_hua;
	private TextView cartoon_page_num;
	private TextView cartoon_right_tip;
	private TextView cartoon_left_tip;
	private ImageButton cartoon_set_btn;
	private TextView orientation_txt;// 竖排或横排的文本

	private TextView bottom_textview;
	private TextView head_textview;
	private ReadingLoadView loadView;
	private RelativeLayout bottom_rel;
	private RelativeLayout readcartoon_rel;

	private TextView cartoon_bottom_hua;
	private TextView cartoon_bottom_page_num;
	private TextView net_type_str;
	private TextView time_str;
	private ImageView tvBatteryChanged;

	private RelativeLayout read_head_layout;
	private RelativeLayout read_bottom_layout;
	private CartoonPageAdapter adapter;
	private ReadHorizontalAdapter readHorizontalAdapter;
	private ReadingViewPage pager;
	/**
	 * pageMap holds page counts and pageNameMap chapter titles. Both are filled under a chapter's
	 * pcid or a first page's columnid, and both are read with thisSubitem.get_columnid(), so the
	 * code treats a page's columnid and its chapter's pcid as the same key.
	 */
	private HashMap<Integer, Integer> pageMap = new HashMap<Integer, Integer>();
	private HashMap<Integer, String> pageNameMap = new HashMap<Integer, String>();
	/**
	 * Every chapter whose pages may be in itemList, keyed by pcid. onDestroy and DownImg find a
	 * page's chapter here.
	 */
	private HashMap<Integer, Catalogue> cataLogueMap = new HashMap<Integer, Catalogue>();

	/**
	 * Pages of every loaded chapter in reading order, earliest chapter first. loadPro inserts at
	 * the front, loadNext appends, and both adapters display this list.
	 */
	private ArrayList<CatalogueSubitem> itemList;
	private SystemInfo systemInfo;
	private CartoonMark cartoonMark;// 系统阅读记录
	/**
	 * Shared by the brightness, tips and chapter-end popups. Each opener first checks this field
	 * and, when a popup is there, closes it instead of opening another; the brightness and tips
	 * openers do so only when it is showing.
	 */
	PopupWindow edit_popup;
	private PopupWindow seekPopup;

	/**
	 * Message 0 comes from the loading runnable when the bar finishes and shows the first-run tips
	 * once for mode 2 and once for modes 0 and 1. Message 1 toggles the menus. The flags set here
	 * reach the database on the next onPause.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				if (readSetterBean.getVertical_mode() != 1 && readSetterBean.getVertical_mode() != 0) {
					if (!readSetterBean.isFirst_hor_tip()) {// 首次安装提示
						showTips();
						readSetterBean.setFirst_hor_tip(true);
					}
				} else {
					if (!readSetterBean.isFirst_ver_tip()) {// 首次安装提示
						showTips(false);
						readSetterBean.setFirst_ver_tip(true);
					}
				}
			} else if (msg.what == 1) {
				showHead_foot();// 显示头部和脚部
			}
		};
	};

	/**
	 * progress is the loading bar's value. isSuccess is set once loadSucess has a page list and is
	 * never cleared. So after a quality change the bar restarts at 0 but climbs 7 per tick, and it
	 * hides on the fifteenth tick, at 105.
	 */
	int progress = 0;
	boolean isSuccess = false;
	/**
	 * page_num is the 1-based position of the current page among all loaded pages. That is also
	 * its pager slot and strip row, because slot or row 0 is the previous-chapter trigger or
	 * header.
	 */
	private Integer page_num = 1;

	/**
	 * XY holds the point of the last ACTION_UP seen by dispatchTouchEvent, or the ACTION_DOWN
	 * recorded by a chapter-end popup. The tap-zone methods read it instead of the tap listener's
	 * own coordinates.
	 */
	private float[] XY = new float[2];
	private int lastX;
	private int lastY;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any exception thrown while the view tree handles the event is printed and the event is
		// reported as unhandled, so a failing touch does not end the activity.
		boolean result = false;
		try {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				lastX = (int) ev.getX(); // 获取触摸事件触摸位置的原始X坐标
				lastY = (int) ev.getY();
			} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {

			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				XY[0] = ev.getX();
				XY[1] = ev.getY();
			}
			result = super.dispatchTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Right-hand map: the screen is split into width thirds and height quarters. The left third
	 * goes back a page. In the middle third, the top quarter and bottom quarter go forward and the
	 * middle half toggles the menus; the right third goes forward. On 1080x1920, x ≤ 360 goes
	 * back, a tap at (540, 960) opens the menus and one at (540, 200) goes forward. The checks run
	 * in order, so x = 360 counts as the left third.
	 */
	private void initRightCoordinate() {
		int left_end_X = screenWidth / 3;
		int left_end_Y = screenHeight;
		int middle_start_X = screenWidth / 3;
		int middle_end_X = screenWidth - screenWidth / 3;
		int middle_end_up_Y = screenHeight / 4;
		int middle_start_middle_Y = screenHeight / 4;
		int middle_end_middle_Y = screenHeight - screenHeight / 4;
		int middle_start_down_Y = screenHeight - screenHeight / 4;
		int middle_end_down_Y = screenHeight;
		int right_start_X = screenWidth - screenWidth / 3;

		if (XY[0] <= left_end_X) {
			lastPage();
		} else if (XY[0] >= middle_start_X && XY[0] <= middle_end_X && XY[1] <= middle_end_up_Y) {
			nextPage();
		} else if (XY[1] >= middle_start_middle_Y && XY[1] <= middle_end_middle_Y && XY[0] >= middle_start_X && XY[0] <= middle_end_X) {
			showHead_foot();
		} else if (XY[1] >= middle_start_down_Y && XY[0] >= middle_start_X && XY[0] <= middle_end_X) {
			nextPage();
		} else if (XY[0] > right_start_X) {
			nextPage();
		}
	}

	/**
	 * The bound lets the pager reach slot itemList.size() + 1, the footer slot whose selection
	 * fetches the next chapter. With 20 pages, the last move is from 20 to 21.
	 */
	private void nextPage() {
		if (getCurrentItem() < itemList.size()) {
			setCurrentItem(getCurrentItem() + 1);
		}
	}

	/**
	 * Moving to slot 0 makes onPageSelected fetch the previous chapter or show the first-chapter
	 * popup.
	 */
	private void lastPage() {
		if (getCurrentItem() > 0) {
			setCurrentItem(getCurrentItem() - 1);
		}
	}

	/**
	 * The page change is posted 100 ms later, so getCurrentItem() still returns the old position
	 * right after this call.
	 */
	private void setCurrentItem(final int position) {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				pager.setCurrentItem(position);
			}
		}, 100);

	}

	private int getCurrentItem() {
		return pager.getCurrentItem();
	}

	/**
	 * Left-hand map: the same zones as initRightCoordinate, except that the left third goes
	 * forward and the right third goes back. The middle zones behave the same.
	 */
	private void initLeftCoordinate() {
		int left_end_X = screenWidth / 3;
		int left_end_Y = screenHeight;
		int middle_start_X = screenWidth / 3;
		int middle_end_X = screenWidth - screenWidth / 3;
		int middle_end_up_Y = screenHeight / 4;
		int middle_start_middle_Y = screenHeight / 4;
		int middle_end_middle_Y = screenHeight - screenHeight / 4;
		int middle_start_down_Y = screenHeight - screenHeight / 4;
		int middle_end_down_Y = screenHeight;
		int right_start_X = screenWidth - screenWidth / 3;

		if (XY[0] <= left_end_X) {
			nextPage();
		} else if (XY[0] >= middle_start_X && XY[0] <= middle_end_X && XY[1] <= middle_end_up_Y) {
			nextPage();
		} else if (XY[1] >= middle_start_middle_Y && XY[1] <= middle_end_middle_Y && XY[0] >= middle_start_X && XY[0] <= middle_end_X) {
			showHead_foot();
		} else if (XY[1] >= middle_start_down_Y && XY[0] >= middle_start_X && XY[0] <= middle_end_X) {
			nextPage();
		} else if (XY[0] > right_start_X) {
			lastPage();
		}
	}

	// 音量键翻页，返回键收起菜单
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (readSetterBean.isUserVoice()) {
				if (readSetterBean.getVertical_mode() == 2 || readSetterBean.getVertical_mode() == 1) {
					// In list modes the selection moves to page_num - 1. The page_num > 1 guard
					// keeps it on the pages.
					if (page_num > 1) {
						page_num = page_num - 1;
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								listView.setSelection(page_num);
								setBottomPage_num();
							}
						}, 100);
					}
				} else if (readSetterBean.getVertical_mode() == 0) {
					// In the pager, page_num may reach 0, the previous-chapter slot, so one press
					// on page 1 starts loading the previous chapter. The outer post plus
					// setCurrentItem's own post make a 200 ms delay.
					if (page_num > 0) {
						page_num = page_num - 1;
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								setCurrentItem(page_num);
							}
						}, 100);
					}
				}
			} else {
				flag = super.onKeyDown(keyCode, event);
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (readSetterBean.isUserVoice()) {
				if (readSetterBean.getVertical_mode() == 2 || readSetterBean.getVertical_mode() == 1) {
					// page_num stops at listsize. With listsize 20, page_num 19 becomes 20 and a
					// further press does nothing.
					if (page_num < listsize) {
						page_num = page_num + 1;
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								listView.setSelection(page_num);
								setBottomPage_num();

							}
						}, 100);
					}
				} else if (readSetterBean.getVertical_mode() == 0) {
					// In the pager the same cap keeps volume-down from reaching the footer slot
					// listsize + 1, so the volume keys never fetch the next chapter.
					if (page_num < listsize) {
						page_num = page_num + 1;
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								setCurrentItem(page_num);
							}
						}, 100);
					}
				}
			} else {
				flag = super.onKeyDown(keyCode, event);
			}
			break;
		// With both menus shown, back hides them and is consumed. Otherwise the case falls through
		// to default and the activity handles back as usual.
		case KeyEvent.KEYCODE_BACK: {
			if (reading_foot_linear.getVisibility() == View.VISIBLE && reading_head_rel.getVisibility() == View.VISIBLE) {
				head_tag = false;
				reading_foot_linear.setVisibility(View.GONE);
				reading_head_rel.setVisibility(View.GONE);
				startAnim(reading_foot_linear, R.anim.foot_exit);
				startAnim(reading_head_rel, R.anim.head_exit);
				flag = false;
				break;
			}
		}
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	/**
	 * Handles the reply to the opening chapter's page-list request, which the refresh button also
	 * sends. Success hands the JSON to loadSucess; failure shows the refresh button.
	 */
	AsyncHttpResponseHandler asyncHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			loadSucess(content);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			loadView.getRead_refresh().setVisibility(View.VISIBLE);
		}

	};
	/**
	 * The improver string is split at '='. The first part is shown as the tip's link text, and the
	 * second is parsed as a product id when the tip is tapped.
	 */
	AsyncHttpResponseHandler tipsHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			systemInfo = systemInfoManager.GetTipsByJson(content);
			if (systemInfo != null) {
				loadView.setTips(systemInfo.getDescription(), systemInfo.getImprover().split("=")[0]);
			}
		}
	};
	private CartoonManager manager;
	private String BEAN = "bean";
	private String POSITION = "position";
	private String CARTOONNAME = "cartoonName";
	private String MARK = "mark";
	private String PAGE_NUM = "pagenum";

	/**
	 * read_position is the catalogueList index of the latest loaded chapter; getSkipContent lowers
	 * it by one for each next chapter fetched.
	 */
	private int read_position;
	/** The earliest chapter loaded; read_position is the latest. */
	private int head_position;
	private CartoonMarkManager cartoonMarkManager;
	private ReadSetterManager readSetmanager;
	private ReadSetterBean readSetterBean;// 阅读设置

	private Dao<CartoonDownload, Integer> loadDao;// 自定义
	private Dao<UserSystem, Integer> userDao;// 自定义
	private Dao<ReadSetterBean, Integer> readsetDao;
	private Dao<CartoonMark, Integer> cartoonMarkDao;// 阅读记录

	private Cartoon cartoon;
	private ArrayList<Catalogue> catalogueList;
	private Catalogue catalogue;
	private CatalogueSubitem thisSubitem;
	private SystemInfoManager systemInfoManager;
	/**
	 * Kept equal to itemList.size() by loadSucess, loadPro and loadNext. It caps page_num in
	 * setBottomPage_num and in the volume-key handling.
	 */
	private int listsize;
	private int screenWidth;
	private int screenHeight;
	private String cartoon_Name;
	/**
	 * When true, the quality button is shown in the header.
	 */
	private boolean judgeHasPD;

	private void initHeadLayout() {
		rm_back = (RelativeLayout) findViewById(R.id.reading_back);
		cartoon_name = (TextView) findViewById(R.id.cartoon_name);
		cartoon_hua = (TextView) findViewById(R.id.cartoon_hua);
		cartoon_page_num = (TextView) findViewById(R.id.cartoon_page_num);
		cartoon_right_click = (RelativeLayout) findViewById(R.id.cartoon_right_click);
		cartoon_right_tip = (TextView) findViewById(R.id.cartoon_right_tip);
		reading_head_rel = (RelativeLayout) findViewById(R.id.reading_head_rel);
		cartoon_left_click = (RelativeLayout) findViewById(R.id.cartoon_left_click);
		cartoon_left_tip = (TextView) findViewById(R.id.cartoon_left_tip);
		if (judgeHasPD) {
			cartoon_left_click.setVisibility(View.VISIBLE);
		} else {
			cartoon_left_click.setVisibility(View.GONE);
		}

	}

	private void initFootLayout() {
		read_vertical_seekbar = (SeekBar) findViewById(R.id.read_vertical_seekbar);
		rm_pic_rel = (RelativeLayout) findViewById(R.id.rm_pic_rel);
		rm_bookmark_rel = (RelativeLayout) findViewById(R.id.rm_bookmark_rel);
		rm_brightness_rel = (RelativeLayout) findViewById(R.id.rm_brightness_rel);
		rm_rotate_rel = (RelativeLayout) findViewById(R.id.rm_rotate_rel);
		rm_setting_rel = (RelativeLayout) findViewById(R.id.rm_setting_rel);
		orientation_txt = (TextView) findViewById(R.id.orientation_txt);

		reading_foot_linear = (LinearLayout) findViewById(R.id.reading_foot_linear);
	}

	/**
	 * The chapter title comes from pageNameMap by the current page's columnid. If the page number
	 * exceeds the stored count, the count is raised to match, so the header never shows something
	 * like 25/20.
	 */
	private void loadHeadDate() {
		cartoon_name.setText(cartoon_Name);
		if (thisSubitem != null) {
			cartoon_hua.setText(pageNameMap.get(thisSubitem.get_columnid()));
			if (returnStrno() > returnPageTotal()) {
				pageMap.put(thisSubitem.get_columnid(), returnStrno());
			}
			cartoon_page_num.setText(returnStrno() + "/" + returnPageTotal());
		}
	}

	/**
	 * Page number of the current page within its chapter, or 0 when there is no current page.
	 */
	private Integer returnStrno() {
		return thisSubitem != null ? thisSubitem.get_strno() : Integer.valueOf(0);

	}

	/**
	 * Page count of the current page's chapter from pageMap, or 0 when there is no current page.
	 */
	private Integer returnPageTotal() {
		return thisSubitem != null ? pageMap.get(thisSubitem.get_columnid()) : Integer.valueOf(0);
	}

	private void setListener() {
		read_vertical_seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(final SeekBar seekBar) {
				// A showing progress popup is closed first, since showSeekPopup closes an existing
				// one. 100 ms later the view jumps to returnPageNum() (the current chapter's first
				// page) plus the progress. Progress at or past the count, which the bar allows
				// because its max is the count, lands on the last page. With 20 pages, progress 0
				// opens page 1 and progress 20 opens page 20.
				if (seekPopup != null && seekPopup.isShowing()) {
					showSeekPopup();
				}
				handler.postDelayed(new Runnable() {

					public void run() {
						if (readSetterBean.getVertical_mode() == 0) {
							if (seekBar.getProgress() < returnPageTotal()) {
								setCurrentItem(returnPageNum() + seekBar.getProgress());
							} else {
								setCurrentItem(returnPageNum() + returnPageTotal() - 1);
							}
						} else if (readSetterBean.getVertical_mode() == 1 || readSetterBean.getVertical_mode() == 2) {
							if (seekBar.getProgress() < returnPageTotal()) {
								listView.setSelection(returnPageNum() + seekBar.getProgress());
							} else {
								listView.setSelection(returnPageNum() + returnPageTotal() - 1);
							}
						}

					};
				}, 100);
				// isHide tells the next onPageSelected to leave the menus open after a seek.
				isHide = true;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				showSeekPopup();
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				// While the popup shows, the label gives the 1-based page the thumb points at over
				// the chapter's count. At progress equal to the count, the label keeps its
				// previous value.
				if (seekPopup != null) {
					if (seekPopup.isShowing()) {
						if ((progress + 1) <= returnPageTotal()) {
							seekText.setText((progress + 1) + "/" + returnPageTotal());
						}
					}
				}
			}
		});
		cartoon_set_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showHead_foot();
			}
		});
		// The quality dialog rewrites readSetterBean's quality and reloads the pages.
		cartoon_left_click.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideHead_foot();
				ChangeQuality();
			}
		});
		// In modes 0 and 1, each press flips the handedness. The tips popup shows the new hand,
		// vertical_tip flips, and the strip's setRightHand receives true when vertical_tip is
		// false. vertical_tip set to true selects the left-hand tap map in onPhotoTap. In mode 2
		// the press only shows that mode's tips dialog.
		cartoon_right_click.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideHead_foot();
				if (readSetterBean.getVertical_mode() != 2) {
					showTips(!readSetterBean.isVertical_tip());
					readSetterBean.setVertical_tip(!readSetterBean.isVertical_tip());
					((GestureListView) listView).setRightHand(readSetterBean.isVertical_tip() ? false : true);
				} else {
					showTips();
				}
			}
		});
		// ReadingDialog type 1 offers saving and sharing the page; type 2 offers bookmarks.
		// setDialogClick tells them apart by the first row's tag.
		rm_pic_rel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				readingDialog = com.galbedex.cartoon.ui.util.view.ReadingDialog.createDialog(ReadCartoonActivity.this, 1);
				setDialogClick(readingDialog);
			}
		});
		rm_bookmark_rel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				readingDialog = com.galbedex.cartoon.ui.util.view.ReadingDialog.createDialog(ReadCartoonActivity.this, 2);
				setDialogClick(readingDialog);
			}
		});
		rm_brightness_rel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				createPopupWindow();
				hideHead_foot();
			}

		});
		rm_rotate_rel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changeScreenClick();
			}
		});
		loadView.getRead_back().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		rm_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		// Retries the page-list request and restarts the loading bar. removeCallbacks comes first
		// so that only one runnable chain ticks; two chains would step progress twice as fast.
		loadView.getRead_refresh().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				progress = 0;
				v.setVisibility(View.GONE);
				if (catalogue != null) {
					manager.GetZhangJieContentList(catalogue.get_pid(), catalogue.get_pcid(), asyncHandler);
				}
				handler.removeCallbacks(runnable);
				loadView.getReading_probar().setProgress(0);
				handler.postDelayed(runnable, 100);
			}
		});
		// Opens the details of the product named in the tip and closes the reader. Nothing happens
		// before the tips reply has arrived.
		loadView.getTip2().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (systemInfo != null) {
					String proid = systemInfo.getImprover().split("=")[1];
					Intent intent = new Intent(ReadCartoonActivity.this, CartoonDetailsActivity.class);
					intent.putExtra("proid", new Integer(proid));
					startActivity(intent);
					finish();
				}
			}
		});
		// Pager slots: 0 is the previous-chapter trigger, 1 to itemList.size() are pages, and
		// itemList.size() + 1 is the next-chapter trigger. Reaching a trigger fetches that
		// chapter. At the first or last chapter it instead calls refreshNoDate(true) on the
		// adapter and shows the chapter-end popup.
		pager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The menus close on a page change unless a seek set isHide, which is then cleared
				// for the next change.
				if (reading_foot_linear.getVisibility() == View.VISIBLE && !isHide) {// 是否可见
					hideHead_foot();
				}
				isHide = false;
				if (position == 0) {
					if (head_position == catalogueList.size() - 1) {
						adapter.refreshNoDate(true);
						edit_popup = null;// a tips popup tapped away stays set
						showSkipPopup(1);
					} else {
						getSkipContent(false);
					}
				} else {
					if (position - 1 == itemList.size()) {
						if (read_position == 0) {
							adapter.refreshNoDate(true);
							edit_popup = null;// a tips popup tapped away stays set
							showSkipPopup(0);
						} else {
							getSkipContent(true);
						}
					} else {
						// For a page slot, thisSubitem and page_num follow the selected position;
						// at slot 5, thisSubitem is itemList.get(4).
						thisSubitem = itemList.get(position - 1);
						page_num = position;
					}
				}
				setBottomPage_num();

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// ReadSetActivity is started with request code 0; onActivityResult acts only when it
		// returns result code 3.
		rm_setting_rel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideHead_foot();
				Intent intent = new Intent(ReadCartoonActivity.this, ReadSetActivity.class);
				startActivityForResult(intent, 0);
			}
		});
	}

	private Dialog dialog;
	private RadioButton speedRadio;
	private RadioButton qualityRadio;

	/**
	 * Builds the quality dialog with the radio for quality 1 or 2 already checked. All four
	 * controls share one OnClick listener, which reads the dialog field.
	 */
	public void ChangeQuality() {
		dialog = new Dialog(this, R.style.DownDialog);
		dialog.getWindow().setContentView(R.layout.change_quality);
		dialog.setCanceledOnTouchOutside(false);
		RelativeLayout speedRelative = (RelativeLayout) dialog.findViewById(R.id.speed_relative);
		speedRadio = (RadioButton) dialog.findViewById(R.id.speed_radio);
		RelativeLayout qualityRelative = (RelativeLayout) dialog.findViewById(R.id.quality_relative);
		qualityRadio = (RadioButton) dialog.findViewById(R.id.quality_radio);
		Button cancalBtn = (Button) dialog.findViewById(R.id.cancal_change_btn);
		Button yesBtn = (Button) dialog.findViewById(R.id.yes_change_btn);
		if (readSetterBean != null) {
			if (readSetterBean.getQuality() == 1) {
				speedRadio.setChecked(true);
				qualityRadio.setChecked(false);
			} else if (readSetterBean.getQuality() == 2) {
				speedRadio.setChecked(false);
				qualityRadio.setChecked(true);
			}
		}
		speedRelative.setOnClickListener(new OnClick());
		qualityRelative.setOnClickListener(new OnClick());
		cancalBtn.setOnClickListener(new OnClick());
		yesBtn.setOnClickListener(new OnClick());
		dialog.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
				}
				// Returning false leaves the back key to the dialog's default handling as well.
				return false;
			}
		});
		dialog.show();
	}

	/**
	 * Each row sets both radios, so exactly one stays checked. Confirm stores the choice, updates
	 * the header label and writes the settings. It then shows the loading view with the bar
	 * restarted and reloads the current mode's adapter with the new quality, without moving the
	 * page.
	 */
	private class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.speed_relative:
				speedRadio.setChecked(true);
				qualityRadio.setChecked(false);
				break;
			case R.id.quality_relative:
				speedRadio.setChecked(false);
				qualityRadio.setChecked(true);
				break;
			case R.id.cancal_change_btn:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog.cancel();
				}
				break;
			case R.id.yes_change_btn:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog.cancel();
				}
				if (speedRadio.isChecked()) {
					readSetterBean.setQuality(1);
					String content = "画质 : 流畅";
					cartoon_left_tip.setText(TextUtil.getBuilder(content, "#dd7f1f", 5, content.length()));
				} else if (qualityRadio.isChecked()) {
					readSetterBean.setQuality(2);
					String content = "画质 : 高清";
					cartoon_left_tip.setText(TextUtil.getBuilder(content, "#dd7f1f", 5, content.length()));
				}
				readSetmanager.updateReadSetterBean(readsetDao, readSetterBean);
				loadView.setVisibility(View.VISIBLE);
				loadView.getReading_probar().setProgress(0);
				loadView.reload();
				progress = 0;
				handler.postDelayed(runnable, 100);
				refreshQuality(readSetterBean.getVertical_mode(), readSetterBean.getQuality());
				break;
			}
		}

	}

	private void setScreenClick(int info) {
		setScreenOrientation(info, readSetterBean.getQuality());
		initOrientation(readSetterBean.getVertical_mode());
	}

	/**
	 * Toggles between the pager and the landscape strip: mode 2 becomes 0, and modes 0 or 1 become
	 * 2. The new mode is saved before the orientation is requested.
	 */
	private void changeScreenClick() {
		if (readSetterBean.getVertical_mode() == 2) {// 条纹
			readSetterBean.setVertical_mode(0);
			readSetmanager.updateReadSetterBean(readsetDao, readSetterBean);
			initOrientation(readSetterBean.getVertical_mode());
		} else if (readSetterBean.getVertical_mode() == 1 || readSetterBean.getVertical_mode() == 0) {// 横排
			readSetterBean.setVertical_mode(2);
			readSetmanager.updateReadSetterBean(readsetDao, readSetterBean);
			initOrientation(readSetterBean.getVertical_mode());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After the settings screen returns, the bean is reread 100 ms later and the info bar
		// follows is_showInfo. On a mode change, the visible view is swapped and reloaded at
		// page_num. The orientation is requested only when the change crosses between modes 0 or 1
		// and mode 2, since 0 and 1 both use portrait. So 0 to 1 keeps the screen as it is, while
		// 1 to 2 turns it landscape.
		if (resultCode == 3) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// The old mode is read before readSetterBean is replaced, so it can be
					// compared with the new one.
					int vertag = readSetterBean.getVertical_mode();
					readSetterBean = readSetmanager.getReadSetterBean(readsetDao);
					if (readSetterBean.isIs_showInfo()) {
						bottom_rel.setVisibility(View.VISIBLE);
					} else {
						bottom_rel.setVisibility(View.GONE);
					}
					if (vertag != readSetterBean.getVertical_mode()) {
						controlView();
						setScreenOrientation(readSetterBean.getVertical_mode(), readSetterBean.getQuality());
						if ((vertag == 0 && readSetterBean.getVertical_mode() == 1) || (vertag == 1 && readSetterBean.getVertical_mode() == 0)) {
						} else {
							initOrientation(readSetterBean.getVertical_mode());
						}
					}
				}
			}, 100);

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Writes the in-memory settings, including tip flags, handedness and brightness changed
		// since the last write.
		readSetmanager.updateReadSetterBean(readsetDao, readSetterBean);// 每次更新阅读设置
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pager != null) {
			pager.removeAllViews();
		}
		unregisterReceiver(batteryBroadcastReceiver);
		// Both repeating runnables are removed, so neither keeps posting to the handler once the
		// activity is gone.
		handler.removeCallbacks(timerunnable);
		handler.removeCallbacks(runnable);
		System.gc();
		loadView.clean();
		// The final reading mark is rebuilt from the current page and inserted after deleteMark
		// runs for this cartoon name, so the stored reading log follows where the reader stopped.
		saveMark(0);
		cartoonMarkManager.deleteMark(cartoonMarkDao, cartoon_Name);
		cartoonMarkManager.insertMark(cartoonMarkDao, cartoonMark);
		readSetmanager.updateReadSetterBean(readsetDao, readSetterBean);// 每次更新阅读设置
		imageLoader.clearMemoryCache();
		// 100 ms later, the chapter of the page being read is broadcast as com.refresh.synchro. It
		// is found in cataLogueMap by the page's columnid, or is the opening chapter when no page
		// is current.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (thisSubitem != null) {
					catalogue = cataLogueMap.get(thisSubitem.get_columnid());
				}
				if (catalogue != null) {
					Intent broad = new Intent("com.refresh.synchro");
					broad.putExtra("catalogue", catalogue);
					sendBroadcast(broad);
				}
			}
		}, 100);
	}

	/**
	 * Type 0 is the reading log written on load and on destroy; type 1 is a user bookmark. With a
	 * current page, the mark takes that page's number, pid and columnid. Without one, it takes the
	 * opening chapter's pid and pcid and keeps a non-zero page number, or uses 1. In both cases
	 * the page name comes from the catalogue field.
	 */
	private void saveMark(int type) {
		if (cartoonMark == null) {
			cartoonMark = new CartoonMark();
		}
		cartoonMark.setName(cartoon_Name);
		cartoonMark.setType(type);
		if (thisSubitem != null) {
			cartoonMark.setPagenum(thisSubitem.get_strno());
			cartoonMark.setPid(thisSubitem.get_pid());
			cartoonMark.setPc_id(thisSubitem.get_columnid());
		} else {
			cartoonMark.setPid(catalogue.get_pid());
			if (cartoonMark.getPagenum() != null && cartoonMark.getPagenum() != 0) {
				int page = cartoonMark.getPagenum();
				cartoonMark.setPagenum(page);
			} else {
				cartoonMark.setPagenum(1);
			}
			cartoonMark.setPc_id(catalogue.get_pcid());
		}
		cartoonMark.setPageName(catalogue.get_pctext());
	}

	private ReadingDialog readingDialog;

	/**
	 * The handlers are bound to the dialog just created. Tag 1 (picture dialog): the first row
	 * downloads the current page with DownImg. The second row calls ScreenShot.shootScreen on the
	 * reader layout and opens sharing for a logged-in user, or asks to log in. Tag 2 (bookmark
	 * dialog): the first row stores a type 1 mark, and the second opens the bookmark list with the
	 * same bundle shape onCreate reads.
	 */
	private void setDialogClick(ReadingDialog dialog) {
		hideHead_foot();
		RelativeLayout first_rel = ReadingDialog.getBtn(readingDialog, R.id.read_first_rel);
		RelativeLayout second_rel = ReadingDialog.getBtn(readingDialog, R.id.read_second_rel);
		final String tag = "" + first_rel.getTag();
		first_rel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ReadingDialog.dismiss(dialog);
				if (Integer.parseInt(tag) == 1) {
					// thisSubitem is set by onPageSelected, editPageNum or loadNext, so a page
					// must have been shown before saving.
					new DownImg(thisSubitem).execute(thisSubitem.get_imgname());
				} else if (Integer.parseInt(tag) == 2) {
					saveMark(1);
					cartoonMarkManager.insertMark(cartoonMarkDao, cartoonMark);
					Toast.makeText(ReadCartoonActivity.this, "添加书签成功", Toast.LENGTH_LONG).show();

				}
			}
		});
		second_rel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ReadingDialog.dismiss(dialog);
				if (Integer.parseInt(tag) == 1) {
					try {
						UserSystem us = FactoryManager.getUserSystemManager().getUser(userDao);
						if (us != null) {
							ScreenShot.shootScreen(ReadCartoonActivity.this, readcartoon_rel);
							Intent intent = new Intent(ReadCartoonActivity.this, CartoonShareActivity.class);
							intent.putExtra("user", us);
							startActivity(intent);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						} else {
							LoginDialog.ToLogin(ReadCartoonActivity.this, getString(R.string.to_share));
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
				} else if (Integer.parseInt(tag) == 2) {
					Intent intent = new Intent(ReadCartoonActivity.this, CartoonMarkActivity.class);
					intent.putExtra("name", cartoon_Name);
					Bundle bundle = new Bundle();
					bundle.putSerializable(BEAN, catalogueList);
					bundle.putInt(POSITION, read_position);
					bundle.putSerializable(CARTOONNAME, cartoon);
					intent.putExtra("bundle", bundle);
					startActivity(intent);
				}
			}

		});
	}

	/**
	 * Maps the battery percentage to five icons in 25 % steps using integer division. Level 60 of
	 * scale 100 gives 60 / 25 = 2 and shows power2; level 99 gives 3, and only a full 100 reaches
	 * power4.
	 */
	class BatteryBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
				int level = intent.getIntExtra("level", 0);
				int scale = intent.getIntExtra("scale", 100);
				int curPower = (level * 100) / scale / 25;
				switch (curPower) {
				case 0:
					tvBatteryChanged.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.power0));
					break;
				case 1:
					tvBatteryChanged.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.power1));
					break;
				case 2:
					tvBatteryChanged.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.power2));
					break;
				case 3:
					tvBatteryChanged.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.power3));
					break;
				case 4:
					tvBatteryChanged.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.power4));
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Registers the battery receiver. ACTION_BATTERY_CHANGED is sticky, so the current level
	 * arrives right after registration. The network type is read once here and is not refreshed.
	 */
	private void init_bottomRel() {
		tvBatteryChanged = (ImageView) findViewById(R.id.tvBatteryChanged);
		batteryBroadcastReceiver = new BatteryBroadcastReceiver();
		registerReceiver(batteryBroadcastReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		bottom_rel = (RelativeLayout) findViewById(R.id.bottom_rel);
		cartoon_bottom_hua = (TextView) findViewById(R.id.cartoon_bottom_hua);
		cartoon_bottom_page_num = (TextView) findViewById(R.id.cartoon_bottom_page_num);
		net_type_str = (TextView) findViewById(R.id.net_type_str);
		net_type_str.setText(NetUtil.getNetWorkType(this));
		time_str = (TextView) findViewById(R.id.time_str);
		cartoon_set_btn = (ImageButton) findViewById(R.id.cartoon_set_btn);
	}

	/**
	 * Called from loadSucess. It shows or hides the info bar and sets the seek bar to the current
	 * chapter after 100 ms. It also writes the chapter title and page label and starts the
	 * once-a-second clock.
	 */
	private void load_bottomRel() {
		if (readSetterBean.isIs_showInfo()) {
			bottom_rel.setVisibility(View.VISIBLE);
		} else {
			bottom_rel.setVisibility(View.GONE);
		}
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				read_vertical_seekbar.setMax(returnPageTotal());
				read_vertical_seekbar.setProgress(returnStrno());
			}
		}, 100);
		cartoon_bottom_hua.setText(catalogue.get_pctext());
		// page_num 0 would label the first page 0/N, so it is raised to 1.
		if (page_num == 0) {
			page_num = 1;
		}
		setBottomPage_num();
		handler.postDelayed(timerunnable, 1000);
	}

	/**
	 * Handles the reply to a next-chapter request. onFinish runs on success and on failure alike
	 * and clears the footer tag, so refreshBottom can send a request again.
	 */
	AsyncHttpResponseHandler nextHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			if (content != null) {
				loadNext(content);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			deleteBottomRefreshTag();
		}
	};
	/**
	 * Handles the reply to a previous-chapter request. onFinish clears the header tag whatever the
	 * outcome, so refreshHead can send a request again.
	 */
	AsyncHttpResponseHandler proHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			if (content != null) {
				loadPro(content);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			deleteHeadRefreshTag();
		}
	};

	/**
	 * Reposts itself before updating the clock, so the one-second chain continues until onDestroy
	 * removes it.
	 */
	Runnable timerunnable = new Runnable() {

		@Override
		public void run() {
			handler.postDelayed(this, 1000);
			setTime();
		}
	};
	/**
	 * Each tick adds 2. Before success the bar is drawn only while progress is under 70, so it
	 * waits there while progress keeps counting unseen. After success each tick adds 7; at 99 or
	 * more the bar hides, the chain stops and message 0 is sent. For example, success at progress
	 * 40 shows 47 on the next tick and hides eight ticks later, at 103.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			handler.postDelayed(this, 100);
			progress += 2;
			// 未加载成功时进度停在70
			if (progress < 70 || isSuccess) {
				if (isSuccess) {// 判断是否成功
					progress += 5;
					loadView.getReading_probar().setProgress(progress);
					if (progress >= 99) {
						loadView.setVisibility(View.GONE);
						handler.removeCallbacks(runnable);
						handler.sendEmptyMessage(0);
					}
				} else {
					loadView.getReading_probar().setProgress(progress);
				}
			}
		}
	};

	private void loadProbarSuccess() {
		isSuccess = true;
	}

	/**
	 * A null content means itemList is already filled with downloaded or restored pages. The first
	 * page's columnid gets the chapter's count; then the bottom bar, the mark's page and the
	 * adapter for the current mode follow. A parse failure shows the refresh button.
	 */
	private void loadSucess(String content) {
		try {
			if (content != null) {
				itemList = (ArrayList<CatalogueSubitem>) manager.GetZhangJieContentListByJson(content);
			}
			loadProbarSuccess();
			listsize = itemList.size();
			if (!pageMap.containsKey(itemList.get(0).get_columnid())) {// restored state keeps each chapter's count
				pageMap.put(itemList.get(0).get_columnid(), listsize);
			}
			load_bottomRel();
			// setScreenOrientation reads page_num inside its delayed runnable, so this mark page,
			// or any value set after this call, is where the view opens.
			page_num = cartoonMark.getPagenum();
			setScreenOrientation(readSetterBean.getVertical_mode(), readSetterBean.getQuality());
		} catch (BearException e) {
			e.printStackTrace();
			loadView.getRead_refresh().setVisibility(View.VISIBLE);
		}
	}

	/**
	 * True while the menus are shown. showHead_foot toggles on it, and hideHead_foot and the back
	 * key clear it.
	 */
	private boolean head_tag;

	/***
	 * 创造PopupWindow
	 */
	private void createPopupWindow() {
		// Toggles the brightness popup. The seek bar runs 0..10 and maps to window brightness in
		// tenths, with 0 treated as 0.1 so it still gives a small positive value: progress 7 gives
		// 0.7 and progress 0 gives 0.01. With the system box checked, the window takes the system
		// value and slider moves are only stored.
		if (edit_popup != null && edit_popup.isShowing()) {
			edit_popup.dismiss();
			edit_popup = null;
		} else {
			View textEntryView = LayoutInflater.from(this).inflate(R.layout.edit_screen_popup, null);
			edit_popup = new PopupWindow(textEntryView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			edit_popup.setBackgroundDrawable(new BitmapDrawable());
			edit_popup.setFocusable(true);
			textEntryView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					edit_popup.dismiss();
					edit_popup = null;
				}
			});
			final SeekBar edit_screen = (SeekBar) textEntryView.findViewById(R.id.edit_screen);
			edit_screen.setMax(10);
			// A stored screen_size above 0 places the thumb at its tenths, for example 0.4 at 4;
			// otherwise the thumb starts at 5.
			if (readSetterBean.getScreen_size() > 0f) {
				edit_screen.setProgress((int) (readSetterBean.getScreen_size() * 10));
			} else {
				edit_screen.setProgress(5);
			}
			final CheckBox checkBox = (CheckBox) textEntryView.findViewById(R.id.usesys_checkbox);
			if (readSetterBean.isIsuse_screen()) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					boolean flag = buttonView.isChecked();
					if (flag) {
						// 系统亮度为0~255，窗口亮度为0~1
						setScreenBrightness(getScreenBrightness() / 255f);
						readSetterBean.setIsuse_screen(true);
					} else {
						setScreenBrightness(edit_screen.getProgress() / 10f);
						readSetterBean.setIsuse_screen(false);
					}
				}
			});
			edit_screen.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					float screensize = seekBar.getProgress() == 0 ? 0.1f : seekBar.getProgress();
					readSetterBean.setScreen_size(screensize / 10);
					if (!checkBox.isChecked()) {
						setScreenBrightness(screensize / 10);
					}
				}
			});
			edit_popup.showAtLocation((View) findViewById(R.id.readcartoon_rel), Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Toggles the handedness tips popup for modes 0 and 1 and shows a reading hint through
	 * LoginDialog naming the hand. flag true means the left hand, matching vertical_tip after the
	 * toggle.
	 */
	private void showTips(boolean flag) {
		if (edit_popup != null && edit_popup.isShowing()) {
			edit_popup.dismiss();
			edit_popup = null;
		} else {
			VerticalTipsView textEntryView = new VerticalTipsView(this);
			textEntryView.init(false);
			textEntryView.refreshMode(flag);
			edit_popup = new PopupWindow(textEntryView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			textEntryView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					edit_popup.dismiss();
				}
			});
			edit_popup.setBackgroundDrawable(new BitmapDrawable());
			edit_popup.setFocusable(true);
			edit_popup.showAtLocation((View) findViewById(R.id.readcartoon_rel), Gravity.CENTER, 0, 0);
			LoginDialog.showReadingTips(this, flag ? "左手" : "右手", 0, -250);
		}
	}

	/**
	 * Mode 2's tips open in a transparent Dialog that closes on a tap, on the content or outside
	 * it. edit_popup is checked only so that an open popup is closed instead.
	 */
	private void showTips() {
		if (edit_popup != null && edit_popup.isShowing()) {
			edit_popup.dismiss();
			edit_popup = null;
		} else {
			VerticalTipsView textEntryView = new VerticalTipsView(this);
			textEntryView.init(true);
			final Dialog dialog = new Dialog(this, R.style.bgTransparent);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			dialog.setContentView(textEntryView);
			textEntryView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					dialog.cancel();
				}
			});
		}
	}

	/**
	 * leftoright 0 means the reader went past the last loaded page, and 1 means before the first.
	 * The popup is built only when edit_popup is null; otherwise the call just closes and clears
	 * it. Skip text tag 1 marks the latest chapter at the end, and tag 2 the first chapter at the
	 * start. Its touch listener stores the ACTION_DOWN point in XY and returns false, so the click
	 * still fires and controlSkip reads that point.
	 */
	private void showSkipPopup(int leftoright) {
		if (edit_popup != null) {
			edit_popup.dismiss();
			edit_popup = null;
		} else {
			hideHead_foot();
			VerticalTipsView textEntryView = new VerticalTipsView(this);
			textEntryView.init(false);
			textEntryView.setSkip_tag(1, catalogue.get_pctext());
			if (read_position == 0 && leftoright == 0) {
				textEntryView.setSkip_text_tag(1);
			} else if (head_position == catalogueList.size() - 1 && leftoright == 1) {
				textEntryView.setSkip_text_tag(2);
			}
			edit_popup = new PopupWindow(textEntryView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			edit_popup.setBackgroundDrawable(new BitmapDrawable());
			edit_popup.setFocusable(true);
			edit_popup.showAtLocation((View) findViewById(R.id.readcartoon_rel), Gravity.CENTER, 0, 0);
			edit_popup.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					// Clearing on dismiss lets the next chapter-end hit open a fresh popup.
					edit_popup = null;
				}
			});
			textEntryView.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						XY[0] = event.getX();
						XY[1] = event.getY();
					}
					return false;
				}
			});
			textEntryView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					controlSkip();
				}
			});
		}
	}

	/**
	 * The same popup, but it uses read_position alone to pick the text tag and has no dismiss
	 * listener clearing edit_popup.
	 */
	private void showSkipPopup() {
		if (edit_popup != null) {
			edit_popup.dismiss();
			edit_popup = null;
		} else {
			hideHead_foot();
			VerticalTipsView textEntryView = new VerticalTipsView(this);
			textEntryView.init(true);
			textEntryView.setSkip_tag(1, catalogue.get_pctext());
			if (read_position == 0) {
				textEntryView.setSkip_text_tag(1);
			} else if (read_position == catalogueList.size() - 1) {
				textEntryView.setSkip_text_tag(2);
			}
			edit_popup = new PopupWindow(textEntryView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			edit_popup.setBackgroundDrawable(new BitmapDrawable());
			edit_popup.setFocusable(true);
			edit_popup.showAtLocation((View) findViewById(R.id.readcartoon_rel), Gravity.CENTER, 0, 0);
			textEntryView.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						XY[0] = event.getX();
						XY[1] = event.getY();
					}
					return false;
				}
			});
			textEntryView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					controlSkip();
				}
			});
		}
	}

	/**
	 * Zones use the ACTION_DOWN point saved by the popup's touch listener. The top quarter closes
	 * the popup and the bottom quarter closes the reader. In the middle band, the left half (上一话)
	 * opens the chapter at read_position + 1 (the earlier one) and the right half (下一话) the one
	 * at read_position - 1. A 10 px margin at the side edges, 5 px either side of the centre line,
	 * and 10 px above and below the middle band do nothing.
	 */
	private void controlSkip() {
		// On 1080x1920 the top zone is y < 480 and the bottom zone y > 1440. The middle band is
		// 490 < y < 1430, with the left half at 10 < x < 535 and the right half at 545 < x < 1070.
		int skip_end_topX = screenWidth;
		int skip_end_topY = screenHeight / 4;
		int skip_topX = 10;
		int skip_middleX1 = screenWidth / 2 - 5;
		int skip_middleX2 = screenWidth / 2 + 5;
		int skip_middleY1 = screenHeight / 4 + 10;
		int skip_middleY2 = screenHeight - screenHeight / 4 - 10;
		int skip_bottomY = screenHeight - screenHeight / 4;

		if (XY[0] > skip_topX && XY[1] < skip_end_topY) {
			edit_popup.dismiss();
		} else if (XY[0] > skip_topX && XY[0] < skip_middleX1 && XY[1] > skip_middleY1 && XY[1] < skip_middleY2) {
			skipRead(read_position + 1);
		} else if (XY[0] > skip_middleX2 && XY[0] < screenWidth - 10 && XY[1] > skip_middleY1 && XY[1] < skip_middleY2) {
			skipRead(read_position - 1);
		} else if (XY[0] > skip_topX && XY[1] > skip_bottomY) {
			finish();
		}
	}

	/**
	 * Reopens this activity on another chapter; does nothing when catalogueList has no entry at position.
	 * judgeHasPD, which shows the quality button, is true when the chapter's small_bit_size is
	 * above 0.
	 */
	private void skipRead(int position) {
		// The current reader finishes before the new one starts, and the target chapter is
		// broadcast as com.refresh.synchro first. The new instance gets the same list and cartoon
		// with the new index, so its head_position and read_position both start there.
		if (position < 0 || position >= catalogueList.size()) return;
		finish();
		System.gc();
		Intent broad = new Intent("com.refresh.synchro");
		broad.putExtra("catalogue", catalogueList.get(position));
		sendBroadcast(broad);
		Intent intent1 = new Intent(this, ReadCartoonActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(BEAN, catalogueList);
		bundle.putInt(POSITION, position);
		bundle.putInt(PAGE_NUM, 0);
		if (catalogueList.get(position).get_small_bit_size() > 0) {
			bundle.putBoolean("judgeHasPD", true);
		} else {
			bundle.putBoolean("judgeHasPD", false);
		}
		bundle.putSerializable(CARTOONNAME, cartoon);
		intent1.putExtra("bundle", bundle);
		startActivity(intent1);
	}

	private TextView seekText;

	/**
	 * Toggles the page-number popup. It is screenHeight / 15 tall and sits one and a half of its
	 * own heights above the footer's top edge; on a 1920 px screen that is 128 px tall and 192 px
	 * above.
	 */
	private void showSeekPopup() {
		if (seekPopup != null) {
			seekPopup.dismiss();
			seekPopup = null;
		} else {
			View view = LayoutInflater.from(this).inflate(R.layout.seek_popup_layout, null);
			seekPopup = new PopupWindow(view, LayoutParams.FILL_PARENT, screenHeight / 15);
			seekText = (TextView) view.findViewById(R.id.text_for_seek);
			int[] location = new int[2];
			seekText.setText(returnStrno() + "/" + returnPageTotal());
			reading_foot_linear.getLocationOnScreen(location);
			seekPopup.showAtLocation(reading_foot_linear, 0, location[0], location[1] - (int) (seekPopup.getHeight() * 1.5));
		}
	}

	/**
	 * Changes only this window's brightness, a 0..1 fraction; the system setting is left alone.
	 */
	private void setScreenBrightness(float brightness) {
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.screenBrightness = brightness;
		getWindow().setAttributes(layoutParams);
	}

	/**
	 * Returns the system brightness, 0..255, or 0 when the setting cannot be read.
	 */
	public int getScreenBrightness() {
		int value = 0;
		ContentResolver cr = getContentResolver();
		try {
			value = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Reloads the adapter for the mode with the new quality, like setScreenOrientation but without
	 * moving to page_num, so the view stays where the reader is.
	 */
	private void refreshQuality(final int info, final int quality) {
		switch (info) {
		case 0:
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					adapter.setDate(itemList);
					adapter.setQuality(quality);
					readSetterBean.setVertical_mode(0);
					adapter.refresh();
				}
			}, 100);
			break;
		case 1:
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					readHorizontalAdapter.setDate(itemList);
					readHorizontalAdapter.setQuality(quality);
					readHorizontalAdapter.refresh();
					readSetterBean.setVertical_mode(1);
					((GestureListView) listView).setScreenOrientation(1);
					((GestureListView) listView).init();
				}
			}, 100);
			break;
		case 2:
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					readHorizontalAdapter.setDate(itemList);
					readHorizontalAdapter.setQuality(quality);
					((GestureListView) listView).setScreenOrientation(2);
					readSetterBean.setVertical_mode(2);
					readHorizontalAdapter.refresh();
				}
			}, 100);
			break;
		}
	}

	/**
	 * Reloads the adapter for the mode and moves to page_num.
	 */
	private void setScreenOrientation(final int info, final int quality) {
		// Each branch runs 100 ms later and reads page_num only then; in mode 0, setCurrentItem
		// adds another 100 ms. Modes 1 and 2 differ in the strip's orientation setting, and mode 1
		// also calls init() on the strip.
		switch (info) {
		case 0:
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					adapter.setDate(itemList);
					adapter.setQuality(quality);
					readSetterBean.setVertical_mode(0);
					adapter.refresh();
					setCurrentItem(page_num);
				}
			}, 100);
			break;
		case 1:
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					readHorizontalAdapter.setDate(itemList);
					readHorizontalAdapter.setQuality(quality);
					readHorizontalAdapter.refresh();
					readSetterBean.setVertical_mode(1);
					((GestureListView) listView).setScreenOrientation(1);
					((GestureListView) listView).setSelection(page_num);
					((GestureListView) listView).init();
				}
			}, 100);
			break;
		case 2:
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					readHorizontalAdapter.setDate(itemList);
					readHorizontalAdapter.setQuality(quality);
					((GestureListView) listView).setScreenOrientation(2);
					readSetterBean.setVertical_mode(2);
					readHorizontalAdapter.refresh();
					((GestureListView) listView).setSelection(page_num);
				}
			}, 100);
			break;
		}
	}

	private void startAnim(View v, int an) {
		Animation anim = AnimationUtils.loadAnimation(this, an);
		v.startAnimation(anim);
	}

	/**
	 * Toggles the menus. The seek bar is resynced after 100 ms either way. On opening, the header
	 * text and the hand and quality labels are refreshed from the current settings.
	 */
	private void showHead_foot() {
		if (page_num == 0) {
			page_num = 1;
		}
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				read_vertical_seekbar.setMax(returnPageTotal());
				read_vertical_seekbar.setProgress(returnStrno());
			}
		}, 100);

		if (!head_tag) {
			head_tag = true;
			startAnim(reading_foot_linear, R.anim.foot_enter);
			startAnim(reading_head_rel, R.anim.head_enter);
			reading_foot_linear.setVisibility(View.VISIBLE);
			reading_head_rel.setVisibility(View.VISIBLE);
			loadHeadDate();
			if (readSetterBean.getVertical_mode() == 0 || readSetterBean.getVertical_mode() == 1) {
				if (readSetterBean.isVertical_tip()) {
					cartoon_right_tip.setText(R.string.right_mode_str);
				} else {
					cartoon_right_tip.setText(R.string.left_mode_str);
				}
			} else {
				cartoon_right_tip.setText(R.string.read_use_tips);
			}
			if (readSetterBean.getQuality() == 1) {
				String content = "画质 : 流畅";
				cartoon_left_tip.setText(TextUtil.getBuilder(content, "#dd7f1f", 5, content.length()));
			} else if (readSetterBean.getQuality() == 2) {
				String content = "画质 : 高清";
				cartoon_left_tip.setText(TextUtil.getBuilder(content, "#dd7f1f", 5, content.length()));
			}
		} else {
			head_tag = false;
			startAnim(reading_foot_linear, R.anim.foot_exit);
			startAnim(reading_head_rel, R.anim.head_exit);
			reading_foot_linear.setVisibility(View.GONE);
			reading_head_rel.setVisibility(View.GONE);
		}
	}

	/**
	 * Always hides the menus and plays the exit animations, even when the menus were already
	 * hidden.
	 */
	private void hideHead_foot() {
		head_tag = false;
		reading_foot_linear.setVisibility(View.GONE);
		reading_head_rel.setVisibility(View.GONE);
		startAnim(reading_foot_linear, R.anim.foot_exit);
		startAnim(reading_head_rel, R.anim.head_exit);
	}

	/**
	 * Minutes are zero-padded and hours are not, so five past nine shows as 9:05.
	 */
	private void setTime() {
		Time time = new Time();
		time.setToNow();
		String s1;
		if (time.minute < 10) {
			s1 = "0" + time.minute;
		} else {
			s1 = time.minute + "";
		}
		time_str.setText(time.hour + ":" + s1);
	}

	/**
	 * Pager taps go to the left-hand map when vertical_tip is set and to the right-hand map
	 * otherwise. Both maps read the ACTION_UP point in XY rather than x and y.
	 */
	@Override
	public void onPhotoTap(View view, float x, float y) {
		if (readSetterBean.isVertical_tip()) {
			initLeftCoordinate();
		} else {
			initRightCoordinate();
		}

	}

	@Override
	public void onViewTap(View view, float x, float y) {
		if (readSetterBean.isVertical_tip()) {
			initLeftCoordinate();
		} else {
			initRightCoordinate();
		}

	}

	private boolean isHide;

	@Override
	public void showMenu() {
		// Only the strip's menu gesture is handled here; in pager mode, taps reach showHead_foot
		// through the tap maps.
		if (listView.getVisibility() == View.VISIBLE) {
			showHead_foot();
		}
	}

	@Override
	/** 滑动到第一行 */
	public void scrollToTop() {
		if (listView.getVisibility() == View.VISIBLE) {
			// At the top of the strip, page_num is raised from 0 to 1 before the label is written.
			if (page_num == 0) {
				page_num = 1;
			}
			setBottomPage_num();
		}
	}

	@Override
	/** 滑动到最后一行 */
	public void scrollToBottom() {
	}

	@Override
	/** 滑动的一页数 */
	public void editPageNum(int num) {
		// num counts the header row: thisSubitem becomes the item at num - 1, or at 0 when num is
		// 0, and page_num its position. The footer row (itemList.size() + 1) leaves both unchanged, as
		// does a strip that holds no pages yet (a restored reader before its pages are set).
		if (listView.getVisibility() == View.VISIBLE) {
			if (itemList != null && readHorizontalAdapter.getCount() > 0) {
				if (num != itemList.size() + 1) {
					if (reading_foot_linear.getVisibility() == View.VISIBLE) {
						hideHead_foot();
					}
					int index = num == 0 ? num : num - 1;
					page_num = index + 1;
					thisSubitem = itemList.get(index);
					setBottomPage_num();
				}
			}
		}

	}

	@Override
	/** 刷新头部预览 */
	public void refreshHead() {
		if (read_head_layout.getTag() == null) {
			getSkipContent(false);
		}
	}

	@Override
	/** 刷新尾部预览 */
	public void refreshBottom() {
		// A non-null tag means a next-chapter request is in flight, so repeated footer pulls send
		// only one request until nextHandler's onFinish clears the tag.
		if (read_bottom_layout.getTag() == null) {
			getSkipContent(true);
		}
	}

	/**
	 * Returns the pager slot or strip row of the current chapter's first page, or 0 when there is
	 * no current page. It finds the page's index i in itemList by image name and computes i -
	 * strno + 2. If a 20-page chapter comes first, page 4 of the next chapter sits at index 23,
	 * giving 23 - 4 + 2 = 21, the row of that chapter's page 1. When i + 1 equals strno the
	 * chapter starts the list and the result is 1, which the formula also gives.
	 */
	private int returnPageNum() {
		int PAGENUM = 0;
		if (thisSubitem != null) {
			CatalogueSubitem bean;
			for (int i = 0; i < itemList.size(); i++) {
				bean = itemList.get(i);
				if (bean.get_imgname().equals(thisSubitem.get_imgname())) {
					PAGENUM = i;
					break;
				}
			}
			if (PAGENUM + 1 != thisSubitem.get_strno()) {
				PAGENUM = PAGENUM - thisSubitem.get_strno() + 2;
			} else {
				PAGENUM = 1;
			}
		}
		return PAGENUM;
	}

	/**
	 * page_num is capped at listsize first. With a current page, the label shows its chapter title
	 * and its page over that chapter's count, raising the count when the page number is larger.
	 * Otherwise it shows page_num over all loaded pages.
	 */
	private void setBottomPage_num() {
		if (page_num > listsize) {
			page_num = listsize;
		}
		if (thisSubitem != null) {
			cartoon_bottom_hua.setText(pageNameMap.get(thisSubitem.get_columnid()));
			if (returnStrno() > returnPageTotal()) {
				pageMap.put(thisSubitem.get_columnid(), returnStrno());
			}
			cartoon_bottom_page_num.setText(returnStrno() + "/" + returnPageTotal());
		} else {
			cartoon_bottom_page_num.setText(page_num + "/" + listsize);
		}
	}

	private void getSkipContent(boolean flag) {// 0为加载上一话 1为加载下一话
		Catalogue catalogue = null;
		// A later chapter is one index lower in catalogueList. read_position, or head_position for
		// an earlier chapter, moves to the chapter being fetched. The head or bottom tag stays set
		// until the response handler's onFinish clears it.
		if (flag) {// 应该加载下一话
			if (read_position > 0) {
				setBottomRefreshTag();
				read_position = read_position -1;
				catalogue = catalogueList.get(read_position);
				cataLogueMap.put(catalogue.get_pcid(), catalogue);
				getZhangJieList(catalogue, nextHandler);
			} else {
				// At the latest chapter, only the header and footer texts are refreshed and no
				// request is sent.
				controlViewContent();
			}
		} else {
			if (catalogueList.size()-1 == head_position ) {
				// At the first chapter, only the header and footer texts are refreshed and no
				// request is sent.
				controlViewContent();
			} else {
				setHeadRefreshTag();
				head_position = head_position + 1;
				catalogue = catalogueList.get(head_position);
				getZhangJieList(catalogue, proHandler);
				cataLogueMap.put(catalogue.get_pcid(), catalogue);
			}

		}
		// catalogue stays null at either end, so the broadcast goes out only when a request was
		// sent.
		if (catalogue != null) {
			Intent broad = new Intent("com.refresh.synchro");
			broad.putExtra("catalogue", catalogue);
			sendBroadcast(broad);
		}
	}

	/**
	 * The chapter's title goes into pageNameMap before the request, so it is already there when
	 * the pages arrive and become current.
	 */
	private void getZhangJieList(Catalogue catalogue, AsyncHttpResponseHandler asyncHandler) {
		setBottomPageName(catalogue);
		manager.GetZhangJieContentList(catalogue.get_pid(), catalogue.get_pcid(), asyncHandler);
	}

	/**
	 * An all-digit title gets a prefix and suffix chosen by zj_type: "12" with type "33" becomes
	 * 第12话, and with type "34" it becomes 第12卷. Any other title is used as is. The first title
	 * stored for a pcid is kept.
	 */
	private void setBottomPageName(Catalogue catalogue) {
		String pctxt = catalogue.get_pctext();
		if (TextUtils.isDigitsOnly(pctxt)) {
			if (catalogue.get_zj_type().equals("33")) {
				pctxt = "第" + pctxt + "话";
			} else if (catalogue.get_zj_type().equals("34")) {
				pctxt = "第" + pctxt + "卷";
			}
		}
		if (pageNameMap.get(catalogue.get_pcid()) == null) {
			pageNameMap.put(catalogue.get_pcid(), pctxt);
		}
	}

	/**
	 * The tags mark a request in flight; refreshHead and refreshBottom fetch only when the tag is
	 * null, and the response handlers' onFinish clears it.
	 */
	private void setHeadRefreshTag() {
		if (read_head_layout != null) {
			read_head_layout.setTag(1);
		}
	}

	private void deleteHeadRefreshTag() {
		if (read_head_layout != null) {
			read_head_layout.setTag(null);
		}
	}

	private void setBottomRefreshTag() {
		if (read_bottom_layout != null) {
			read_bottom_layout.setTag(1);
		}
	}

	private void deleteBottomRefreshTag() {
		if (read_bottom_layout != null) {
			read_bottom_layout.setTag(null);
		}
	}

	/**
	 * Puts the previous chapter's pages in front of itemList. Position proList.size() (pager
	 * or strip row) is then that chapter's last page. For example, 20 new pages put it at
	 * position 20, with the old first page at 21.
	 */
	private void loadPro(String content) {
		try {
			ArrayList<CatalogueSubitem> proList = (ArrayList<CatalogueSubitem>) manager.GetZhangJieContentListByJson(content);
			// The new chapter's count is keyed by its first page's columnid before its pages are
			// inserted.
			pageMap.put(proList.get(0).get_columnid(), proList.size());
			itemList.addAll(0, proList);
			listsize = itemList.size();
			// In the strip, the jump waits 100 ms and happens only when a page is current. The
			// pager jumps in every case, after setCurrentItem's own 100 ms.
			if (readSetterBean.getVertical_mode() != 0) {
				readHorizontalAdapter.setDate(itemList);
				readHorizontalAdapter.notifyDataSetChanged();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (thisSubitem != null) {
							listView.setSelection(proList.size());

						}
					}
				}, 100);
			} else {
				adapter.setDate(itemList);
				adapter.notifyDataSetChanged();
				setCurrentItem(proList.size());
			}
			cartoon_bottom_page_num.setText(proList.size() + "/" + pageMap.get(thisSubitem.get_columnid()));
			cartoon_bottom_hua.setText(pageNameMap.get(thisSubitem.get_columnid()));
		} catch (BearException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends the next chapter's pages. In page mode its first page becomes current; in the strips
	 * the page shown stays current until the strip moves.
	 */
	private void loadNext(String content) {
		try {
			ArrayList<CatalogueSubitem> nextList = (ArrayList<CatalogueSubitem>) manager.GetZhangJieContentListByJson(content);
			pageMap.put(nextList.get(0).get_columnid(), nextList.size());// 缓存每页数
			// Appending keeps every existing position unchanged; only the meaning of the pager's
			// end slot changes.
			itemList.addAll(nextList);
			listsize = itemList.size();
			if (readSetterBean.getVertical_mode() == 0) {
				page_num = getCurrentItem();// the end slot the pager stays on is now this chapter's first page
				cartoon_bottom_page_num.setText("1/" + nextList.size());
				if (nextList != null && nextList.size() > 0) {
					thisSubitem = nextList.get(0);
				}
			}
			adapter.setDate(itemList);
			adapter.notifyDataSetChanged();
			readHorizontalAdapter.notifyDataSetChanged();
			cartoon_bottom_hua.setText(pageNameMap.get(thisSubitem.get_columnid()));

		} catch (BearException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves one page as <proName>_<its chapter's pctext>_第<its page>页.jpg in the Cartoon保存图片
	 * folder on the SD card. A file already there is returned without downloading. Returns null
	 * when no image name is given or the download fails.
	 */
	class DownImg extends AsyncTask<String, Void, String> {
		private String localPath;
		private CatalogueSubitem page;

		public DownImg(CatalogueSubitem page) {
			this.page = page;
		}

		@Override
		protected String doInBackground(String... params) {
			String uri = params[0];
			if (uri != null) {
				String nimageUrl = Configuration.GET_URL_BASC_MEDIA + uri;
				// The chapter title comes from cataLogueMap by the page's columnid, so the page's
				// chapter must already be there, as onCreate and getSkipContent arrange. For a
				// cartoon X, chapter title 12 and page 3, the file is X_12_第3页.jpg.
				String localName = cartoon.getProName() + "_" + cataLogueMap.get(page.get_columnid()).get_pctext() + "_第" + page.get_strno() + "页.jpg";
				this.localPath = SDCardUtil.getInstance().getSDCardPath() + "/Cartoon保存图片/" + localName;
				File file = new File(this.localPath);
				if (file.exists()) {
					return this.localPath;
				} else {
					try {
						InputStream is = FactoryManager.getHttpClientUtil(ReadCartoonActivity.this).getInputStream(nimageUrl, ReadCartoonActivity.this);
						SDCardUtil.getInstance().writeToFile(is, this.localPath);
					} catch (BearException e) {
						e.printStackTrace();
						return null;
					}
					return this.localPath;
				}
			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String imgPath) {
			super.onPostExecute(imgPath);
			// localPath is written in doInBackground and read here; AsyncTask runs onPostExecute
			// after doInBackground returns, so the value is set. The message appears both for new
			// downloads and for files that already existed.
			if (!TextUtils.isEmpty(imgPath)) {
				showSuccessMsg("已保存 : " + localPath);
			}
		}
	}

}
