/*
 * Shows one comic's details and chapter catalogue, and lets the user collect it, stop collecting
 * it, download it or read it from a saved read point. The flow is a chain of callbacks. onCreate
 * requests the chapter categories through async; on success getData loads the local collect,
 * history and download records and requests the comic info through asyncHttp; on success hand
 * message 0 fills the header and builds the catalogue, and message 2 hands it to the adapter. If a
 * request fails with the network-error text, both callbacks rebuild the page from the local
 * database instead. Each handler serves several requests, so boolean flags set just before a call
 * pick the branch that handles the reply, and only one request per handler should be in flight.
 * Two broadcast receivers update the read point and reopen the reader from outside this screen.
 */
package com.galbedex.cartoon.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.galbedex.cartoon.dao.bean.CatalogueSubitem;
import com.galbedex.cartoon.dao.bean.CatalogueType;
import com.galbedex.cartoon.dao.bean.HouseCartoon;
import com.galbedex.cartoon.dao.bean.UserSystem;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;
import com.galbedex.cartoon.ui.util.AbsListViewBaseActivity;
import com.galbedex.cartoon.ui.util.adapter.DetailsAdapter;
import com.galbedex.cartoon.util.LoginDialog;
import com.galbedex.cartoon.util.TextUtil;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers not declared here, such as getHelper, initImageLoader, imageLoader, options, startLoad,
 * stopLoad, showSuccessMsg, showErrorMsg, HasDatas and JudgeNet, come from the base class.
 */
public class CartoonDetailsActivity extends AbsListViewBaseActivity implements View.OnClickListener{
	private ImageView backImg;
	private TextView titleText;
    private ListView catalogueList;
    private DetailsAdapter detailsAdapter;
    //head
    private ImageView iconImg,deplayImg;
    private TextView nameText,authorText,lookCountText,sourceText,proText,reviewText;
    /**
     * Exactly one of collectBtn and cancollectBtn is visible at a time; hand messages 3 and 4,
     * message 0 and onActivityResult switch between them.
     */
    private LinearLayout collectBtn,groomBtn,reviewBtn,downBtn;
    private Button cancollectBtn;   //收藏
    private Button lookBtn;
    private LinearLayout netLinear;
    private TextView netText;
    private Button netBtn;
    /**
     * Set true by the first pre-draw pass, so the description's full line count is read only once,
     * before it is clamped to MAX lines.
     */
    private boolean hasMesure = false;
    private RelativeLayout relativeLayout;
    /**
     * Full line count of the description before clamping; toggle grows the text up to this value.
     */
    private int maxLines;
    /**
     * True while the description is expanded; the header click flips it.
     */
    private boolean isDeplay =false;
    private Cartoon cartoon;
    /**
     * Routes the next asyncHttp success to the comic-info branch; getData sets it just before the
     * request.
     */
    private boolean isGetPro =false;
    /**
     * isSC and isCancalSc route the next async success to the collect or the cancel-collect
     * branch; onClick sets them just before the server call.
     */
    public boolean isSC=false;
    public  boolean isCancalSc = false;
    /**
     * Chapters grouped into lists; built in hand message 0 and needed by read, the download
     * button, addToSql and both receivers. It stays null until the comic has loaded.
     */
    private List<CatalogueOfList> catalogueOfLists;
    private Dao<CartoonDownload, Integer> downDao; 
    private Dao<CatalogueOfList, Integer> cataDao;
    private Dao<HouseCartoon, Integer> houseDao;
    private Dao<Catalogue, Integer> logueDao;
    /**
     * Recomputed before each reader launch from whether the chosen catalogue has a small_bit_size
     * above zero, then passed in the bundle.
     */
    private boolean judgeHasPD;
    private Dao<CatalogueType, Integer> typeDao;
    /**
     * Routes the next async success to the chapter-category branch.
     */
    private boolean isGetCatagory = false;
    /**
     * pcid, zjType and pcname hold the chapter sent in a read-point sync request until the isTBNet
     * branch of asyncHttp writes them into the local record.
     */
    private int pcid;
    private String zjType;
    private boolean isFromMy;
    /**
     * Ids of the downloaded chapters of this comic, from getDownZJ; message 0 passes them to the
     * adapter.
     */
    private List<Integer> list;
    private Dao<UserSystem,Integer> userDao;
    /**
     * Null when no user record is stored; in that case collect, cancel and read-point changes are
     * written only to the local database.
     */
    private UserSystem user;
    private String pcname;
    /**
     * house is the collect record (IsCollect with type 1) and decides which collect button shows;
     * houseCartoon comes from getHouseCartoon and supplies the "续看" label and the adapter's read
     * marker.
     */
    private HouseCartoon house,houseCartoon;
    /**
     * Comic id from the "proid" extra, or -1 when the extra is absent; it keys every local lookup
     * and server request.
     */
    private int proid;
    /**
     * False once the offline fallback has rebuilt the comic from the database, so message 0 loads
     * the catalogue with getByPid instead of from the chapter list.
     */
    private boolean isFromNet=true;  //网络标识
    /**
     * Number of description lines shown while collapsed.
     */
    private static final int MAX=2;
    /**
     * Chapter categories parsed from the first response; message 0 passes them to getListData to
     * group the chapters.
     */
    private List<CatalogueType> types;
    private SynchroReceiver receiver;
    private ReadReceiver readReceiver;
    /**
     * Routes the next asyncHttp success to the read-point sync branch; it is checked before
     * isGetPro.
     */
    private boolean isTBNet = false;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cartoon_detail);
		// The DAOs must exist before initView, which passes downDao to the adapter. If opening
		// them throws, the stack trace is printed and the fields stay null.
		try {
			downDao=getHelper().getCartoonDownloadDao();
			cataDao=getHelper().getCatalogueOfListDao();
			houseDao=getHelper().getHouseCartoon();
			logueDao=getHelper().getCatalogueDao();
			typeDao=getHelper().getCatalogueTypeDao();
			userDao=getHelper().getUserSystemDao();
			user=FactoryManager.getUserSystemManager().getUser(userDao);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		initImageLoader();
		// Both extras are read before initView and getZJCategory, because every later lookup uses
		// proid and sendStateBroadcast checks isFromMy.
		proid= getIntent().getIntExtra("proid", -1);
		isFromMy=getIntent().getBooleanExtra("isFromMyCartooon", false);
		initView();
		// Starts the load chain: categories, then local records plus comic info, then the header
		// and catalogue.
		getZJCategory();	//获取章节分类
		setListener();
		
		// Both receivers stay registered for the activity's lifetime and are unregistered in
		// onDestroy.
		receiver = new SynchroReceiver();
		IntentFilter filter= new IntentFilter();
		filter.addAction("com.refresh.synchro");
		registerReceiver(receiver, filter);
		
		readReceiver = new ReadReceiver();
		IntentFilter read= new IntentFilter();
		read.addAction("com.cartoon.read");
		registerReceiver(readReceiver, read);
		
	}

	private void initView() {
		backImg=(ImageView) findViewById(R.id.detailback_img);
		titleText=(TextView) findViewById(R.id.detailtitle_txt);
		catalogueList=(ListView) findViewById(R.id.catalogue_list);
		netLinear=(LinearLayout) findViewById(R.id.net_linear);
		netText=(TextView) findViewById(R.id.nettoast_txt);
		netBtn=(Button) findViewById(R.id.stormingback_btn);
		// The header is inflated without a parent and added as a list header, so it scrolls with
		// the catalogue. It is added before setAdapter, which older platform versions require.
		View headView=getLayoutInflater().inflate(R.layout.detail_head, null);
		iconImg=(ImageView) headView.findViewById(R.id.cartoon_icon_img);
		nameText=(TextView) headView.findViewById(R.id.cartoon_name_txt);
		authorText=(TextView) headView.findViewById(R.id.cartoon_author_txt);
		lookCountText=(TextView) headView.findViewById(R.id.lookcount_txt);
		sourceText=(TextView) headView.findViewById(R.id.source_txt);
		collectBtn=(LinearLayout) headView.findViewById(R.id.collect_btn);
		cancollectBtn=(Button) headView.findViewById(R.id.cancalcollect_btn);
		lookBtn=(Button) headView.findViewById(R.id.look_btn);
		relativeLayout=(RelativeLayout) headView.findViewById(R.id.deploy_relative);
		proText=(TextView) headView.findViewById(R.id.cartoon_pro_text);
		deplayImg=(ImageView) headView.findViewById(R.id.deploy_img);
		groomBtn=(LinearLayout) headView.findViewById(R.id.grooms_btn);
		reviewBtn=(LinearLayout) headView.findViewById(R.id.review_btn);
		reviewText=(TextView) headView.findViewById(R.id.review_txt);
		downBtn=(LinearLayout) headView.findViewById(R.id.head_down_btn);
		catalogueList.addHeaderView(headView);
		detailsAdapter=new DetailsAdapter(this, downDao);
		catalogueList.setAdapter(detailsAdapter);
	}

	/**
	 *获取章节分类 
	 */
	private void getZJCategory() {
		// The loader shown here is hidden by hand message 1 on every outcome of the chain. The
		// flag is set before the call so the reply reaches the category branch of async.
		startLoad();
		isGetCatagory=true;
		FactoryManager.getCatalogueManager().GetZhangJieCategory(async);
	}
	
	/**
	 * 获取数据
	 */
	private void getData() {
		// The local lookups run before the info request, so house, houseCartoon and list are ready
		// when message 0 reads them. A SQLException only prints, and the request is still sent.
		try {
			house=FactoryManager.getHouseCartoonManager().IsCollect(proid, 1,houseDao);
			houseCartoon=FactoryManager.getHouseCartoonManager().getHouseCartoon(proid, houseDao);
			list=FactoryManager.getCartoonDownloadDao().getDownZJ(downDao,proid);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		isGetPro=true;
		FactoryManager.getCartoonManager().GetProductInfoById(proid, asyncHttp);
	}
	
	private void setListener() {
		relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first tap runs toggle to grow the description line by line and hides the
				// expand icon; the next tap clamps it back to two lines and shows the icon again.
				if(!isDeplay){
					toggle();
					isDeplay=true;
					deplayImg.setVisibility(View.GONE);
				}else{
					proText.setMaxLines(2);
					isDeplay=false;
					deplayImg.setVisibility(View.VISIBLE);
					deplayImg.setImageResource(R.drawable.detail_intr_expand);
				}
			}
		});
		backImg.setOnClickListener(this);
		downBtn.setOnClickListener(this);
		collectBtn.setOnClickListener(this);
		cancollectBtn.setOnClickListener(this);
		lookBtn.setOnClickListener(this);
		groomBtn.setOnClickListener(this);
		reviewBtn.setOnClickListener(this);
		netBtn.setOnClickListener(this);
		authorText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detailback_img:
			// Going back turns a navigation counter of 2 into 1 before finishing; onKeyDown does
			// the same for the hardware back key.
			if(Configuration.initial==2){
				Configuration.initial=1;
			}
			finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			break;
			// Opens a search for the author's name. This uses cartoon, which is set only by the
			// info response or the offline fallback.
			case R.id.cartoon_author_txt:
				Intent intents=new Intent(this, SearchResultActivity.class);
				intents.putExtra("term", cartoon.getProAuthor());
				startActivity(intents);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				break;
			// Collecting needs at least one chapter, because the first chapter's id, text and type
			// become the record's starting point.
			case R.id.collect_btn:
				if(cartoon.getChapter()!=null&&cartoon.getChapter().size()>0){
					boolean isnet=FactoryManager.getNetCheckUtil().isNetWorkAvailable(this);
					if(isnet){
						try {
							// The record is re-read here so an existing read point is kept when
							// the collection entry is created.
							houseCartoon=FactoryManager.getHouseCartoonManager().getHouseCartoon(proid, houseDao);
							// With a user and a network, the server is asked first, and the local
							// record is written only when the async success branch receives "1".
							// Without a user, the record is written locally at once.
							if(user!=null){
								isSC=true;
								if(houseCartoon!=null){
									// An existing record keeps its read chapter and page;
									// otherwise read chapter 0 and page 1 are sent.
									FactoryManager.getHouseCartoonManager().ShouChangComic(proid, user.getUid(), cartoon.getChapter().get(0).get_pcid(),houseCartoon.getScreadpcid(),houseCartoon.getScread_page(), async);
								}else{
									FactoryManager.getHouseCartoonManager().ShouChangComic(proid, user.getUid(), cartoon.getChapter().get(0).get_pcid(),0,1, async);
								}
							}else{
								try {
									//缓存数据库
									if(houseCartoon!=null){
										FactoryManager.getHouseCartoonManager().InserHouse(cartoon.getChapter().get(0).get_zj_type(),cartoon.getChapter().get(0).get_pctext(), cartoon.getChapter().get(0).get_pcid(),null, 1, houseCartoon, houseDao);
									}else{
										FactoryManager.getHouseCartoonManager().InsertHouseCartoon(null, 1,cartoon, houseDao);
									}
									// addToSql stores the catalogue with the record, so the
									// collected comic can later be rebuilt offline through
									// getByPid.
									addToSql();
									// Message 3 swaps in the cancel button; broadcast 1 refreshes
									// the "my comics" screen when this page was opened from it.
									hand.sendEmptyMessage(3);
									sendStateBroadcast(1);
									showSuccessMsg("添加收藏成功");
								} catch (SQLException e) {
									e.printStackTrace();
								}
							}
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}else{
						// Without a network, the record is written locally even when a user
						// exists, and the user is stored on it.
						try {
							//缓存数据库
							if(houseCartoon!=null){
								FactoryManager.getHouseCartoonManager().InserHouse(cartoon.getChapter().get(0).get_zj_type(),cartoon.getChapter().get(0).get_pctext(), cartoon.getChapter().get(0).get_pcid(), user, 1, houseCartoon, houseDao);
							}else{
								FactoryManager.getHouseCartoonManager().InsertHouseCartoon(user, 1,cartoon, houseDao);
							}
							addToSql();
							hand.sendEmptyMessage(3);
							sendStateBroadcast(1);
							showSuccessMsg("添加收藏成功");
						} catch (SQLException e) {
							e.printStackTrace();
						}
						
					}
				}
				
				break;
			case R.id.cancalcollect_btn:
				// With a user, the server cancels first and the async cancel branch deletes
				// locally on "1"; without one, DelByPid removes the type 1 record and its
				// catalogue data at once.
				if(user!=null){
					isCancalSc=true;
					FactoryManager.getHouseCartoonManager().CancelCollect(proid,user.getUid(), async);
				}else{
					try {
						FactoryManager.getHouseCartoonManager().DelByPid(proid,1,0, houseDao, cataDao, logueDao);
						showSuccessMsg("已取消收藏");
						sendStateBroadcast(1);
						hand.sendEmptyMessage(4);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				break;
			case R.id.look_btn:
				List<CatalogueSubitem> subitems=null;
				try {
					// Read point order: the history record (IsCollect with type 0) if one exists,
					// otherwise the comic's last chapter in getChapter order.
					houseCartoon=FactoryManager.getHouseCartoonManager().IsCollect(proid, 0, houseDao);
					if(houseCartoon!=null){
						subitems=FactoryManager.getCatalogueSubitemManager().getDownCata(downDao, houseCartoon.getPid(),houseCartoon.getScreadpcid());
					}else{  //无阅读记录时取最后一章
						if(cartoon.getChapter()!=null&&cartoon.getChapter().size()>0){
							subitems=FactoryManager.getCatalogueSubitemManager().getDownCata(downDao, cartoon.getPid(),cartoon.getChapter().get(cartoon.getChapter().size()-1).get_pcid());
						}
					}
					// If any page of that chapter is downloaded, the reader opens without a
					// network check.
					if(subitems!=null&&subitems.size()>0){  //下载的只看下载的
						read();
					}else{
						boolean isnet=FactoryManager.getNetCheckUtil().isNetWorkAvailable(this);
						if(isnet){  //是否判断下载
							// JudgeNet returning true ends the case with break, so the reader is
							// not opened.
							boolean boo=JudgeNet(this, 1);
							if(boo) break;
							read();
						}else{
							LoginDialog.netErrorToast(this);
						}
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}			
				break;
			// The counter limits stacked recommendation screens: after two steps it resets to 0
			// and clears back to an existing GroomsActivity; otherwise it only increments.
			case R.id.grooms_btn:
				Intent intent=new Intent(this, GroomsActivity.class);
				intent.putExtra("isType", cartoon.getIsType());
				if(Configuration.initial==2){
					Configuration.initial=0;
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				}else{
					Configuration.initial++;
				}
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				break;
			case R.id.review_btn:
				Intent reviewIntent=new Intent(this,ReviewActivity.class );
				reviewIntent.putExtra("proName", cartoon.getProName());
				reviewIntent.putExtra("pid", cartoon.getPid());
				startActivity(reviewIntent);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				break;
			case R.id.head_down_btn:
				// Download needs the built catalogue. It travels as JSON under "catalogue", and
				// request code 1 brings the result back to onActivityResult.
				if(catalogueOfLists!=null&&catalogueOfLists.size()>0){
					Intent downIntent=new Intent(this, MyDownActivity.class);
					downIntent.putExtra("Cartoon", cartoon);
					downIntent.putExtra("pid", cartoon.getPid());
					downIntent.putExtra("proName", cartoon.getProName());
					downIntent.putExtra("ProImg", cartoon.getProImg());
					String logue=FactoryManager.getToJson().toJson(catalogueOfLists,"CatalogueOfList");
					downIntent.putExtra("catalogue", logue);
					startActivityForResult(downIntent, 1);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				}
				break;
			case R.id.stormingback_btn:
				// Retry hides the error panel and restarts the whole load chain from the
				// categories.
				netLinear.setVisibility(View.GONE);
				getZJCategory();
				break;
			default:
				break;
		}
		
	}

	/**
	 * 阅读漫画
	 */
	private void read() {
		try {  
			// Start point priority: the history record's read point, then the collection record's
			// read point, then the last chapter. The last two cases also save a new read point.
			if(cartoon.getChapter()!=null&&cartoon.getChapter().size()>0){      //有章节集合的情况下
				houseCartoon=FactoryManager.getHouseCartoonManager().IsCollect(proid, 0, houseDao);
				if(houseCartoon!=null){
					// getPosition returns {group index, index within group}; for example {1,4}
					// opens the fifth catalogue of the second group in catalogueOfLists.
					int[] position=FactoryManager.getCatalogueManager().getPosition(catalogueOfLists,houseCartoon.getScreadpcid());
					FactoryManager.getCatalogueManager().getReadCatalogue(houseCartoon.getScreadpcid(), cartoon.getChapter());
					//从上次阅读的位置开始看
					Intent intent=new Intent(this,ReadCartoonActivity.class);
					Bundle bundle=new Bundle();
					List<Catalogue> list=catalogueOfLists.get(position[0]).getList();
					bundle.putSerializable("bean",(Serializable)list);
					bundle.putInt("position", position[1]);
					// judgeHasPD tells the reader whether the chosen catalogue has small_bit_size
					// above zero.
					if(list.get(position[1]).get_small_bit_size()>0){
						judgeHasPD=true;
					}else{
						judgeHasPD=false;
					}
					bundle.putBoolean("judgeHasPD", judgeHasPD);
					bundle.putSerializable("cartoonName", cartoon);
					intent.putExtra("bundle", bundle);
					startActivity(intent);
				}else{
					// With no history record, the collection record (type 1) is tried next.
					HouseCartoon h=FactoryManager.getHouseCartoonManager().IsCollect(proid, 1, houseDao);	
					if(h!=null){
						if(h.getScread_pcName()!=null&&h.getScread_pcName().length()>0){
							int[] position=FactoryManager.getCatalogueManager().getPosition(catalogueOfLists,h.getScreadpcid());
							FactoryManager.getCatalogueManager().getReadCatalogue(h.getScreadpcid(), cartoon.getChapter());
							//从上次阅读的位置开始看
							Intent intent=new Intent(this,ReadCartoonActivity.class);
							Bundle bundle=new Bundle();
							List<Catalogue> list=catalogueOfLists.get(position[0]).getList();
							bundle.putSerializable("bean",(Serializable)list);
							bundle.putInt("position", position[1]);
							bundle.putSerializable("cartoonName", cartoon);
							if(list.get(position[1]).get_small_bit_size()>0){
								judgeHasPD=true;
							}else{
								judgeHasPD=false;
							}
							bundle.putBoolean("judgeHasPD", judgeHasPD);
							intent.putExtra("bundle", bundle);
							startActivity(intent);
						}else{      //收藏没有阅读点的话  直接看最后一章
							// This is the last catalogue of the last group; with three groups
							// whose last one holds 12 entries, the reader gets group 2 at position
							// 11.
							int position=catalogueOfLists.get(catalogueOfLists.size()-1).getList().size()-1;
							Intent intent=new Intent(this,ReadCartoonActivity.class);
							Bundle bundle=new Bundle();
							List<Catalogue> list=catalogueOfLists.get(catalogueOfLists.size()-1).getList();
							bundle.putSerializable("bean",(Serializable)list);
							bundle.putInt("position", position);
							bundle.putSerializable("cartoonName", cartoon);
							if(list.get(position).get_small_bit_size()>0){
								judgeHasPD=true;
							}else{
								judgeHasPD=false;
							}
							bundle.putBoolean("judgeHasPD", judgeHasPD);
							intent.putExtra("bundle", bundle);
							startActivity(intent);
							// With a user, the new read point is sent to the server. The isTBNet
							// branch of asyncHttp then rewrites the local records using pcname,
							// pcid and zjType, which are stored here for that purpose.
							if(user!=null){    //取收藏数据最后一章 同步收藏集合
								pcname=cartoon.getChapter().get(cartoon.getChapter().size()-1).get_pctext();
								pcid=cartoon.getChapter().get(cartoon.getChapter().size()-1).get_pcid();
								zjType=cartoon.getChapter().get(cartoon.getChapter().size()-1).get_zj_type();
								h.setScread_pcName(pcname);
								h.setScreadpcid(pcid);
								h.setScread_zjtype(zjType);
								List<HouseCartoon> houses=new ArrayList<HouseCartoon>();
								houses.add(h);
								isTBNet=true;
								FactoryManager.getHouseCartoonManager().ProcessComicShouChangInfo(user.getUid(), houses, asyncHttp);
							}else{
								// Without a user, the collection record is deleted and rewritten
								// with the last chapter as its read point, and a history record is
								// added.
								FactoryManager.getHouseCartoonManager().DeleteRecord(proid,1, houseDao);
								FactoryManager.getHouseCartoonManager().UpdataHouse(cartoon.getChapter().get(cartoon.getChapter().size()-1).get_zj_type(),cartoon.getChapter().get(cartoon.getChapter().size()-1).get_pcid(),cartoon.getChapter().get(cartoon.getChapter().size()-1).get_pctext(),null, 1, cartoon, houseDao);
								FactoryManager.getHouseCartoonManager().InsertHouseCartoon(null, 0,cartoon, houseDao);
								addToSql();
								String zj=cartoon.getChapter().get(cartoon.getChapter().size()-1).get_pctext();
								// A chapter type of "33" is labelled 第N话 and "34" is labelled 第N卷;
								// any other type shows the bare text.
								if(cartoon.getChapter().get(cartoon.getChapter().size()-1).get_zj_type().equals("33")){
									zj="第"+zj+"话";
								}else if(cartoon.getChapter().get(cartoon.getChapter().size()-1).get_zj_type().equals("34")){
									zj="第"+zj+"卷";
								}
								lookBtn.setText("续看 "+zj);
								sendStateBroadcast(2);
								// The record is re-read so the adapter marks the chapter that was
								// just opened.
								houseCartoon=FactoryManager.getHouseCartoonManager().getHouseCartoon(proid, houseDao);
						        detailsAdapter.setHouse(houseCartoon);
			                    detailsAdapter.notifyDataSetChanged();
							}
						}
						
					}else{     //什么收藏都没有 直接看最后一章
						// The last chapter's zj_type is parsed as an int, and getFromAll picks the
						// catalogues of that type; the reader opens at the last one.
						int typeid=Integer.parseInt(cartoon.getChapter().get(cartoon.getChapter().size()-1).get_zj_type());
						List<Catalogue> list=FactoryManager.getCatalogueManager().getFromAll(catalogueOfLists, typeid);
						int position=list.size()-1;
						Intent intent=new Intent(this,ReadCartoonActivity.class);
						Bundle bundle=new Bundle();
						bundle.putSerializable("bean",(Serializable)list);
						bundle.putInt("position", position);
						if(list.get(position).get_small_bit_size()>0){
							judgeHasPD=true;
						}else{
							judgeHasPD=false;
						}
						bundle.putBoolean("judgeHasPD", judgeHasPD);
						bundle.putSerializable("cartoonName", cartoon);
						intent.putExtra("bundle", bundle);
						startActivity(intent);
						// With no record at all, a history record (type 0) is created after the
						// reader is launched, and the catalogue is stored with it.
						FactoryManager.getHouseCartoonManager().InsertHouseCartoon(null, 0,cartoon, houseDao);
						addToSql();
						String zj=cartoon.getChapter().get(cartoon.getChapter().size()-1).get_pctext();
						if(cartoon.getChapter().get(cartoon.getChapter().size()-1).get_zj_type().equals("33")){
							zj="第"+zj+"话";
						}else if(cartoon.getChapter().get(cartoon.getChapter().size()-1).get_zj_type().equals("34")){
							zj="第"+zj+"卷";
						}
						lookBtn.setText("续看 "+zj);
						sendStateBroadcast(2);
						houseCartoon=FactoryManager.getHouseCartoonManager().getHouseCartoon(proid, houseDao);
				        detailsAdapter.setHouse(houseCartoon);
	                    detailsAdapter.notifyDataSetChanged();
					}
				}
		}else{  //没有章节
			showErrorMsg("暂时没有章节，请等待更新！");
		}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加到数据库
	 */
	private void addToSql(){
		try {
			// Nothing is written while the catalogue is unbuilt or empty. Otherwise, the group
			// lists and their catalogues for proid are both re-inserted.
			if(catalogueOfLists!=null&&catalogueOfLists.size()>0){
				FactoryManager.getCatalogueOfListDao().ReInsertList(cataDao,proid, catalogueOfLists);
				FactoryManager.getCatalogueManager().ReInserCatalogue(proid, logueDao,catalogueOfLists);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	
	// 章节分类与收藏请求的回调
	AsyncHttpResponseHandler async=new AsyncHttpResponseHandler() {
		@Override
				public void onSuccess(String content) {
					if(isGetCatagory){
						isGetCatagory=false;
						// The categories are parsed and saved through typeDao. A non-empty result
						// continues the chain with getData; otherwise the loader stops, and the
						// error panel appears only when the content itself is empty.
						if(content!=null&&HasDatas(content)){
							try {
								types= FactoryManager.getCatalogueManager().getJson(typeDao, content);
								if(types!=null&&types.size()>0){
									getData();
								}else{
									hand.sendEmptyMessage(1);
								}
							} catch (SQLException e) {
								hand.sendEmptyMessage(1);
								e.printStackTrace();
							} 
						}else{
							hand.sendEmptyMessage(1);
							netLinear.setVisibility(View.VISIBLE);
							netText.setText(getString(R.string.not_result));
						}
					}else if(isCancalSc){
						isCancalSc=false;
						if(content!=null){
							// The server answers "1" for success and "0" for failure; any other
							// content is ignored without a message.
							if(content.equals("1")){
								try {
									showSuccessMsg("已取消收藏");
									FactoryManager.getHouseCartoonManager().DelByPid(proid,1,0,houseDao,cataDao,logueDao);
									sendStateBroadcast(1);
									hand.sendEmptyMessage(4);
								} catch (SQLException e) {
									e.printStackTrace();
								}
							}else if(content.equals("0")){
								showErrorMsg("取消收藏失败");
							}
						}
					}else if(isSC){
						isSC=false;
						if(content!=null){
							if(content.equals("1")){
								try {
									showSuccessMsg("添加收藏成功");
									// The local collection record is written only after the server
									// confirms, reusing the first chapter as the starting point.
									if(houseCartoon!=null){
										FactoryManager.getHouseCartoonManager().InserHouse(cartoon.getChapter().get(0).get_zj_type(),cartoon.getChapter().get(0).get_pctext(), cartoon.getChapter().get(0).get_pcid(), user,1, houseCartoon, houseDao);
									}else{
										FactoryManager.getHouseCartoonManager().InsertHouseCartoon(user, 1,cartoon, houseDao);
									}
									addToSql();
									sendStateBroadcast(1);
									hand.sendEmptyMessage(3);
								} catch (SQLException e) {
									e.printStackTrace();
								}
							}else if(content.equals("0")){
								showErrorMsg("添加收藏失败");
							}
						}
					}
				}
				
	    @Override
				public void onFailure(Throwable error, String content) {
						// All three flags are cleared on failure, so the next reply is not routed
						// to a stale branch.
						isGetCatagory=false;
						isSC=false;
						isCancalSc=false;
						// Only this exact network-error text triggers the offline fallback; any
						// other failure text is shown as an error.
						if(content!=null&&content.equals("网络连接出错,请您检查网络!")){
							try {
								// Offline display needs both a locally stored catalogue and a
								// comic rebuilt from the stored record; if either is missing, the
								// network error panel appears.
								boolean isZCCata=FactoryManager.getCatalogueManager().JudgeByPid(proid, logueDao);  //判断本地是否有章节
								houseCartoon=FactoryManager.getHouseCartoonManager().getHouseCartoon(proid, houseDao);
								cartoon=FactoryManager.getCartoonManager().getByHouseCartoon(houseCartoon, logueDao);
								if(isZCCata&&cartoon!=null){
									// isFromNet false makes message 0 read the catalogue from the
									// database; house and list are reloaded because getData may
									// not have run yet.
									isFromNet=false;
									house=FactoryManager.getHouseCartoonManager().IsCollect(proid, 1,houseDao);
									list=FactoryManager.getCartoonDownloadDao().getDownZJ(downDao,proid);
									detailsAdapter.setCartoon(cartoon);
									// Message 1 hides the loader, and message 0 fills the header
									// from the rebuilt comic.
									hand.sendEmptyMessage(1);
									hand.sendEmptyMessage(0);
								}else{
									hand.sendEmptyMessage(1);
									netLinear.setVisibility(View.VISIBLE);
									netText.setText(getString(R.string.net_toast));
								}
							} catch (SQLException e) {
								hand.sendEmptyMessage(1);
								e.printStackTrace();
							}
						}else{
							hand.sendEmptyMessage(1);
							showErrorMsg(content);
						}
					}
		
	    @Override
		public void onFinish() {
					
				}
	    };
	    
	    
		// 漫画详情与阅读记录同步请求的回调
		AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				if(isTBNet){
					isTBNet=false;
					if(content!=null&&HasDatas(content)){
						try {
							// After the server accepts the sync, the local collection record is
							// rewritten with the stored chapter, and a history record is added
							// only if none exists.
							FactoryManager.getHouseCartoonManager().DeleteRecord(proid, 1, houseDao);
							FactoryManager.getHouseCartoonManager().UpdataHouse(zjType, pcid, pcname, user, 1, cartoon, houseDao);
							HouseCartoon his=FactoryManager.getHouseCartoonManager().IsCollect(proid, 0, houseDao);
							if(his==null){
								FactoryManager.getHouseCartoonManager().InsertHouseCartoon(user, 0, cartoon, houseDao);
							}
							addToSql();
							String str=pcname;
							// The chapter text is wrapped as 第N话 or 第N卷 only when it is all
							// digits.
							if(TextUtils.isDigitsOnly(pcname)){
								if(zjType.equals("33")){
									str="第"+str+"话";
								}else if(zjType.equals("34")){
									str="第"+str+"卷";
								}
							}
							lookBtn.setText("续看 "+str);
							sendStateBroadcast(2);
							houseCartoon=FactoryManager.getHouseCartoonManager().getHouseCartoon(proid, houseDao);
					        detailsAdapter.setHouse(houseCartoon);
		                    detailsAdapter.notifyDataSetChanged();
							// Both broadcasts are sent, because the sync changes both the history
							// and the collection lists.
							sendStateBroadcast(1);
						} catch (SQLException e) {
							e.printStackTrace();
						}
						
					}
				}else if(isGetPro){
					isGetPro=false;
					// An empty or data-less reply hides the loader and shows the "no result"
					// panel.
					if(content==null||!HasDatas(content)){
						hand.sendEmptyMessage(1);
						netLinear.setVisibility(View.VISIBLE);
						netText.setText(getString(R.string.not_result));
					}
					if(content!=null&&HasDatas(content)){
						// The adapter receives the parsed comic even when it is null; message 0,
						// which dereferences it, is sent only for a non-null comic.
						cartoon=FactoryManager.getCartoonManager().getByContent(content);
						detailsAdapter.setCartoon(cartoon);
						if(cartoon!=null){
							hand.sendEmptyMessage(1);
							hand.sendEmptyMessage(0);
						}else{
							hand.sendEmptyMessage(1);
						}
				
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// This is the same offline fallback as in async: the page is rebuilt from the
				// local catalogue and record when both exist.
				if(content!=null&&content.equals("网络连接出错,请您检查网络!")){
					try {
						boolean isZCCata=FactoryManager.getCatalogueManager().JudgeByPid(proid, logueDao);
						houseCartoon=FactoryManager.getHouseCartoonManager().getHouseCartoon(proid, houseDao);
						cartoon=FactoryManager.getCartoonManager().getByHouseCartoon(houseCartoon, logueDao);
						if(isZCCata&&cartoon!=null){
							isFromNet=false;
							house=FactoryManager.getHouseCartoonManager().IsCollect(proid, 1,houseDao);
							list=FactoryManager.getCartoonDownloadDao().getDownZJ(downDao,proid);
							detailsAdapter.setCartoon(cartoon);
							hand.sendEmptyMessage(1);
							hand.sendEmptyMessage(0);
						}else{
							hand.sendEmptyMessage(1);
							netLinear.setVisibility(View.VISIBLE);
							netText.setText(getString(R.string.net_toast));
						}
					} catch (SQLException e) {
						hand.sendEmptyMessage(1);
						e.printStackTrace();
					}
				}else{
					hand.sendEmptyMessage(1);
					showErrorMsg(content);
				}
			}

			@Override
			public void onFinish() {

			}
		};
	
	/**
	 * Message codes: 0 fills the header and builds the catalogue, 1 hides the loader, 2 pushes the
	 * catalogue to the adapter, 3 shows the cancel-collect button, and 4 shows the collect button.
	 * The Handler is created with the activity on the main thread, so these UI updates run there.
	 */
	private Handler hand=new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what==0){
				catalogueList.setVisibility(View.VISIBLE);
				titleText.setText(cartoon.getProName());
				if(cartoon.getProImg()!=null&&cartoon.getProImg().length()>0){
					imageLoader.displayImage(Configuration.GET_URL_BASC_MEDIA+cartoon.getProImg(), iconImg, options);
				}else{
					iconImg.setBackgroundResource(R.drawable.default_icon);
				}
				if(cartoon.getProName()!=null){
					if(cartoon.getIsComplete()!=null){
						// A complete comic (1) gets "(完)" appended and coloured from the end of
						// the name; a name of length 4 gives content length 7 and a span of 4 to
						// 7.
						if(cartoon.getIsComplete()==1){
							String content=cartoon.getProName()+"(完)";
							nameText.setText(TextUtil.getBuilder(content, "#a01e00", cartoon.getProName().length(), content.length()));
						}else if(cartoon.getIsComplete()==0){
							nameText.setText(cartoon.getProName());
						}
					}else{
						nameText.setText(cartoon.getProName());
					}
				}
				if(cartoon.getProAuthor()!=null){
					String content="作    者："+cartoon.getProAuthor();
					authorText.setText(content);
				}
				if(cartoon.getSelectNo()!=null){
					// Counts above 10000000 show a fixed capped text instead of the number.
					if(cartoon.getSelectNo()>10000000){
						lookCountText.setText("战斗力：10000000+");
					}else{
						lookCountText.setText("战斗力："+cartoon.getSelectNo());
					}
				}
				if(cartoon.getComic_source()!=null){
					sourceText.setText("来    源："+cartoon.getComic_source());
				}
				// The collect record, not the history record, decides which collect button shows.
				if(house!=null){
					collectBtn.setVisibility(View.GONE);
					cancollectBtn.setVisibility(View.VISIBLE);
				}else{
					collectBtn.setVisibility(View.VISIBLE);
					cancollectBtn.setVisibility(View.GONE);
				}
				if(houseCartoon!=null){
					// A saved chapter name gives the "续看" label; a record without one, or no
					// record, gives "开始阅读".
					if(houseCartoon.getScread_pcName()!=null&&houseCartoon.getScread_pcName().length()>0){
						String zj=houseCartoon.getScread_pcName();
						if(TextUtils.isDigitsOnly(zj)){
							if(houseCartoon.getScread_zjtype()!=null&&houseCartoon.getScread_zjtype().equals("33")){
								zj="第"+zj+"话";
							}else if(houseCartoon.getScread_zjtype()!=null&&houseCartoon.getScread_zjtype().equals("34")){
								zj="第"+zj+"卷";
							}
						}
						lookBtn.setText("续看 "+zj);
					}else{
						lookBtn.setText("开始阅读");
					}
					detailsAdapter.setHouse(houseCartoon);
				}else{
					lookBtn.setText("开始阅读");
				}
				detailsAdapter.setIntList(list);
				if(cartoon.getProDescription()!=null){
					proText.setText(cartoon.getProDescription());
				}
				if(cartoon.getTwiterCount()!=null&&cartoon.getTwiterCount()>0){
					reviewText.setText("评论("+cartoon.getTwiterCount()+")");
				}else{
					reviewText.setText("评论");
				}
				// Online data groups the chapters with the fetched categories and the update time.
				// Offline data reads the stored groups, which addToSql wrote when the comic was
				// collected or read.
				if(isFromNet){  //是否从网络来的数据
					if(cartoon.getChapter()!=null&&cartoon.getChapter().size()>0){
						catalogueOfLists=FactoryManager.getCatalogueManager().getListData(cartoon.getUpdateTimeStr(), proid, types, cartoon.getChapter());
		                // Message 2 is queued rather than run inline, so the adapter receives the
		                // catalogue after this message finishes.
		                hand.sendEmptyMessage(2);
					}
				}else{
					try {
						catalogueOfLists=FactoryManager.getCatalogueManager().getByPid(proid, cataDao, logueDao);
						hand.sendEmptyMessage(2);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				// The first pre-draw pass records the description's full line count and then
				// clamps it to MAX. The listener stays registered, but hasMesure keeps later
				// passes from changing anything.
				ViewTreeObserver viewTreeObserver=proText.getViewTreeObserver();
				viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						if (!hasMesure) {
							maxLines = proText.getLineCount();
							proText.setMaxLines(MAX);
							hasMesure = true;
						}
						return true;
					}
				});
			}else if(msg.what==1){
				stopLoad();
			}else if(msg.what==2){
				if(catalogueOfLists!=null&&catalogueOfLists.size()>0){
					detailsAdapter.setChapter(catalogueOfLists);
					detailsAdapter.notifyDataSetChanged();
				}
			}else if(msg.what==3){
				collectBtn.setVisibility(View.GONE);
				cancollectBtn.setVisibility(View.VISIBLE);
			}else if(msg.what==4){
				collectBtn.setVisibility(View.VISIBLE);
				cancollectBtn.setVisibility(View.GONE);
			}
			// Returning false lets the Handler's own handleMessage run as well, following the
			// Handler.Callback contract.
			return false;
		}
	});
	
	private void sendStateBroadcast(int refreshNum){
		// Broadcasts go out only when the page was opened with isFromMyCartooon: 1 after
		// collection changes, and 2 after read-point changes.
		if(isFromMy){
			if(refreshNum==1){
				Configuration.sendBorat(this);
			}else if(refreshNum==2){
				Configuration.sendHisBorat(this);
			}
		}
	} 
	
	private Thread thread;
	/**
	 * 逐行展开详情介绍
	 */
	private void toggle() {
		// The handler is built on the main thread and applies each received line count to the
		// description.
		Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int lines=msg.what;
				proText.setMaxLines(lines);
				proText.postInvalidate();
			};
		};
		if(thread!=null){
			handler.removeCallbacks(thread);
		}
		thread = new Thread(){
			@Override
				public void run() {
					int max = MAX + 1;
					// The background thread sends line counts from 3 up to maxLines + 1; for
					// maxLines 6 it sends 3, 4, 5, 6 and 7, so the text grows one line per
					// message.
					for (int j = max; j <= maxLines + 1; j++) {
						Message message = new Message();
						message.what = j;
						handler.sendMessage(message);
					}
					super.run();
				}
		};
		thread.start();
	}
	
	@Override
	protected void onDestroy() {
		if(receiver!=null){
			unregisterReceiver(receiver);
		}
		if(readReceiver!=null){
			unregisterReceiver(readReceiver);
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back from the key resets the navigation counter as the back image does, then lets the
		// base class handle the key.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(Configuration.initial==2){
				Configuration.initial=1;
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result code of 2 from the download screen (request 1) re-checks the collect
		// record, using the pid it returns, or -1 when none is returned.
		if(requestCode==1&&resultCode==2){
			try {
				int pid=data.getIntExtra("pid", -1);
				house=FactoryManager.getHouseCartoonManager().IsCollect(pid, 1,houseDao);
				if(house!=null){
					collectBtn.setVisibility(View.GONE);
					cancollectBtn.setVisibility(View.VISIBLE);
				}else{
					collectBtn.setVisibility(View.VISIBLE);
					cancollectBtn.setVisibility(View.GONE);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Triggered by a "com.cartoon.read" broadcast, it opens the reader with the same priority as
	 * read(). With no record at all, it starts from the last catalogue of the last group instead
	 * of filtering by chapter type.
	 */
	private class ReadReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if(cartoon.getChapter()!=null&&cartoon.getChapter().size()>0){      //有章节集合的情况下
					houseCartoon=FactoryManager.getHouseCartoonManager().IsCollect(proid, 0, houseDao);
					if(houseCartoon!=null){
						int[] position=FactoryManager.getCatalogueManager().getPosition(catalogueOfLists,houseCartoon.getScreadpcid());
						FactoryManager.getCatalogueManager().getReadCatalogue(houseCartoon.getScreadpcid(), cartoon.getChapter());
						//从上次阅读的位置开始看
						Intent readIntent=new Intent(CartoonDetailsActivity.this,ReadCartoonActivity.class);
						Bundle bundle=new Bundle();
						List<Catalogue> list=catalogueOfLists.get(position[0]).getList();
						bundle.putSerializable("bean",(Serializable)list);
						bundle.putInt("position", position[1]);
						if(list.get(position[1]).get_small_bit_size()>0){
							judgeHasPD=true;
						}else{
							judgeHasPD=false;
						}
						bundle.putBoolean("judgeHasPD", judgeHasPD);
						bundle.putSerializable("cartoonName", cartoon);
						readIntent.putExtra("bundle", bundle);
						startActivity(readIntent);
					}else{
						HouseCartoon h=FactoryManager.getHouseCartoonManager().IsCollect(proid, 1, houseDao);	
						if(h!=null){
							if(h.getScread_pcName()!=null&&h.getScread_pcName().length()>0){
								int[] position=FactoryManager.getCatalogueManager().getPosition(catalogueOfLists,h.getScreadpcid());
								FactoryManager.getCatalogueManager().getReadCatalogue(h.getScreadpcid(), cartoon.getChapter());
								//从上次阅读的位置开始看
								Intent readIntent=new Intent(CartoonDetailsActivity.this,ReadCartoonActivity.class);
								Bundle bundle=new Bundle();
								List<Catalogue> list=catalogueOfLists.get(position[0]).getList();
								bundle.putSerializable("bean",(Serializable)list);
								bundle.putInt("position", position[1]);
								if(list.get(position[1]).get_small_bit_size()>0){
									judgeHasPD=true;
								}else{
									judgeHasPD=false;
								}
								bundle.putBoolean("judgeHasPD", judgeHasPD);
								bundle.putSerializable("cartoonName", cartoon);
								readIntent.putExtra("bundle", bundle);
								startActivity(readIntent);
							}else{      //收藏没有阅读点的话  直接看最后一章
								int position=catalogueOfLists.get(catalogueOfLists.size()-1).getList().size()-1;
								Intent readIntent=new Intent(CartoonDetailsActivity.this,ReadCartoonActivity.class);
								Bundle bundle=new Bundle();
								List<Catalogue> list=catalogueOfLists.get(catalogueOfLists.size()-1).getList();
								bundle.putSerializable("bean",(Serializable)list);
								bundle.putInt("position", position);
								if(list.get(position).get_small_bit_size()>0){
									judgeHasPD=true;
								}else{
									judgeHasPD=false;
								}
								bundle.putBoolean("judgeHasPD", judgeHasPD);
								bundle.putSerializable("cartoonName", cartoon);
								readIntent.putExtra("bundle", bundle);
								startActivity(readIntent);
								if(user!=null){    //取收藏数据最后一章 同步收藏集合
									pcname=cartoon.getChapter().get(cartoon.getChapter().size()-1).get_pctext();
									pcid=cartoon.getChapter().get(cartoon.getChapter().size()-1).get_pcid();
									zjType=cartoon.getChapter().get(cartoon.getChapter().size()-1).get_zj_type();
									h.setScread_pcName(pcname);
									h.setScreadpcid(pcid);
									h.setScread_zjtype(zjType);
									List<HouseCartoon> houses=new ArrayList<HouseCartoon>();
									houses.add(h);
									isTBNet=true;
									FactoryManager.getHouseCartoonManager().ProcessComicShouChangInfo(user.getUid(), houses, asyncHttp);
								}else{
									FactoryManager.getHouseCartoonManager().DeleteRecord(proid,1, houseDao);
									FactoryManager.getHouseCartoonManager().UpdataHouse(cartoon.getChapter().get(cartoon.getChapter().size()-1).get_zj_type(),cartoon.getChapter().get(cartoon.getChapter().size()-1).get_pcid(),cartoon.getChapter().get(cartoon.getChapter().size()-1).get_pctext(),null, 1, cartoon, houseDao);
									FactoryManager.getHouseCartoonManager().InsertHouseCartoon(null, 0,cartoon, houseDao);
									addToSql();
									String zj=cartoon.getChapter().get(cartoon.getChapter().size()-1).get_pctext();
									if(cartoon.getChapter().get(cartoon.getChapter().size()-1).get_zj_type().equals("33")){
										zj="第"+zj+"话";
									}else if(cartoon.getChapter().get(cartoon.getChapter().size()-1).get_zj_type().equals("34")){
										zj="第"+zj+"卷";
									}
									lookBtn.setText("续看 "+zj);
									sendStateBroadcast(2);
									houseCartoon=FactoryManager.getHouseCartoonManager().getHouseCartoon(proid, houseDao);
							        detailsAdapter.setHouse(houseCartoon);
				                    detailsAdapter.notifyDataSetChanged();
								}
							}
							
						}else{     //什么收藏都没有 直接看最后一章
							int position=catalogueOfLists.get(catalogueOfLists.size()-1).getList().size()-1;
							Intent readIntent=new Intent(CartoonDetailsActivity.this,ReadCartoonActivity.class);
							Bundle bundle=new Bundle();
							List<Catalogue> list=catalogueOfLists.get(catalogueOfLists.size()-1).getList();
							bundle.putSerializable("bean",(Serializable)list);
							bundle.putInt("position", position);
							if(list.get(position).get_small_bit_size()>0){
								judgeHasPD=true;
							}else{
								judgeHasPD=false;
							}
							bundle.putBoolean("judgeHasPD", judgeHasPD);
							bundle.putSerializable("cartoonName", cartoon);
							readIntent.putExtra("bundle", bundle);
							startActivity(readIntent);
							FactoryManager.getHouseCartoonManager().InsertHouseCartoon(null, 0,cartoon, houseDao);
							addToSql();
							String zj=cartoon.getChapter().get(cartoon.getChapter().size()-1).get_pctext();
							if(cartoon.getChapter().get(cartoon.getChapter().size()-1).get_zj_type().equals("33")){
								zj="第"+zj+"话";
							}else if(cartoon.getChapter().get(cartoon.getChapter().size()-1).get_zj_type().equals("34")){
								zj="第"+zj+"卷";
							}
							lookBtn.setText("续看 "+zj);
							sendStateBroadcast(2);
							houseCartoon=FactoryManager.getHouseCartoonManager().getHouseCartoon(proid, houseDao);
					        detailsAdapter.setHouse(houseCartoon);
		                    detailsAdapter.notifyDataSetChanged();
						}
					}
			}else{  //没有章节
				showErrorMsg("暂时没有章节，请等待更新！");
			}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Triggered by a "com.refresh.synchro" broadcast carrying the Catalogue just read. It moves
	 * the collection and history read points to that chapter, updates the label and refreshes the
	 * adapter.
	 */
	private class SynchroReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				Catalogue catalogue=(Catalogue) intent.getSerializableExtra("catalogue");
				// This local house hides the field of the same name, so the collect buttons keep
				// their state.
				HouseCartoon house=FactoryManager.getHouseCartoonManager().IsCollect(proid, 1, houseDao);
				// The user is re-read from the database on every broadcast rather than taken from
				// the field set in onCreate.
				UserSystem us=FactoryManager.getUserSystemManager().getUser(userDao);
				if(house!=null){
					// With a user, the server sync is sent, and asyncHttp writes the local
					// collection record later; without one, the record is rewritten locally at
					// once.
					if(us!=null){
						pcname=catalogue.get_pctext();
						pcid=catalogue.get_pcid();
						zjType=catalogue.get_zj_type();
						house.setScread_pcName(catalogue.get_pctext());
						house.setScreadpcid(catalogue.get_pcid());
						house.setScread_zjtype(zjType);
						List<HouseCartoon> houses=new ArrayList<HouseCartoon>();
						houses.add(house);
						isTBNet=true;
						FactoryManager.getHouseCartoonManager().ProcessComicShouChangInfo(us.getUid(), houses, asyncHttp);
					}else{
						FactoryManager.getHouseCartoonManager().DeleteRecord(proid, 1, houseDao);
						FactoryManager.getHouseCartoonManager().UpdataHouse(catalogue.get_zj_type(), catalogue.get_pcid(), catalogue.get_pctext(), null, 1, cartoon, houseDao);
					}
				}
				// The history record is always rewritten or created with the new chapter. A newly
				// created one also stores the catalogue through addToSql.
				HouseCartoon his=FactoryManager.getHouseCartoonManager().IsCollect(proid, 0, houseDao);
				if(his!=null){
					FactoryManager.getHouseCartoonManager().DeleteRecord(proid, 0, houseDao);
					FactoryManager.getHouseCartoonManager().UpdataHouse(catalogue.get_zj_type(), catalogue.get_pcid(), catalogue.get_pctext(), null, 0, cartoon, houseDao);
				}else{
					FactoryManager.getHouseCartoonManager().UpdataHouse(catalogue.get_zj_type(), catalogue.get_pcid(), catalogue.get_pctext(), null, 0, cartoon, houseDao);
					addToSql();
				}
				sendStateBroadcast(2);
				String zj=catalogue.get_pctext();
				// This uses the same label format as read(), but the text is wrapped without the
				// all-digits check.
				if(catalogue.get_zj_type().equals("33")){
					zj="第"+zj+"话";
				}else if(catalogue.get_zj_type().equals("34")){
					zj="第"+zj+"卷";
				}
				lookBtn.setText("续看 "+zj);
				HouseCartoon record=FactoryManager.getHouseCartoonManager().IsCollect(proid, 0, houseDao);
				detailsAdapter.setHouse(record);
				// Message 2 re-applies the catalogue so the adapter redraws with the new read
				// marker.
				hand.sendEmptyMessage(2);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
}
