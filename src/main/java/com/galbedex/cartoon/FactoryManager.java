/*
 * Keeps one lazily created instance of each helper, manager and DAO for the whole process in a
 * single static map keyed by fixed strings. Each getter looks up its key and returns the value if
 * one is there; otherwise it constructs a new object, stores it under the key and returns it. So
 * the first call builds the object and every later call returns that same one. Entries are never
 * removed or replaced. Most getters declare one return type while constructing a different class
 * from an impl package, which keeps the choice of implementation in this file.
 */
package com.galbedex.cartoon;

import android.content.Context;

import com.galbedex.cartoon.dao.CartoonDownloadDao;
import com.galbedex.cartoon.dao.CatalogueDao;
import com.galbedex.cartoon.dao.CatalogueOfListDao;
import com.galbedex.cartoon.dao.CatalogueSubitemDao;
import com.galbedex.cartoon.dao.HouseCartoonDao;
import com.galbedex.cartoon.dao.SyhcDao;
import com.galbedex.cartoon.dao.SystemInfoDao;
import com.galbedex.cartoon.dao.impl.CartoonDownloadDaoImpl;
import com.galbedex.cartoon.dao.impl.CatalogueDaoImpl;
import com.galbedex.cartoon.dao.impl.CatalogueOfListDaoImpl;
import com.galbedex.cartoon.dao.impl.CatalogueSubitemDaoImpl;
import com.galbedex.cartoon.dao.impl.HouseCartoonDaoImpl;
import com.galbedex.cartoon.dao.impl.SyhcDaoImpl;
import com.galbedex.cartoon.dao.impl.SystemInfoDaoImpl;
import com.galbedex.cartoon.json.FromJsonUtil;
import com.galbedex.cartoon.json.ToJsonUtil;
import com.galbedex.cartoon.manager.CartoonManager;
import com.galbedex.cartoon.manager.CartoonMarkManager;
import com.galbedex.cartoon.manager.CartoonTypeManager;
import com.galbedex.cartoon.manager.CatalogueManager;
import com.galbedex.cartoon.manager.CatalogueSubitemManager;
import com.galbedex.cartoon.manager.CommentManager;
import com.galbedex.cartoon.manager.DownloadManager;
import com.galbedex.cartoon.manager.FeedBackManager;
import com.galbedex.cartoon.manager.HouseCartoonManager;
import com.galbedex.cartoon.manager.ReadSetterManager;
import com.galbedex.cartoon.manager.SelectManager;
import com.galbedex.cartoon.manager.SystemInfoManager;
import com.galbedex.cartoon.manager.UserSystemManager;
import com.galbedex.cartoon.manager.impl.CartoonManagerImpl;
import com.galbedex.cartoon.manager.impl.CartoonMarkManagerImpl;
import com.galbedex.cartoon.manager.impl.CartoonTypeManagerImpl;
import com.galbedex.cartoon.manager.impl.CatalogueManagerImpl;
import com.galbedex.cartoon.manager.impl.CatalogueSubitemManagerImpl;
import com.galbedex.cartoon.manager.impl.CommentManagerImpl;
import com.galbedex.cartoon.manager.impl.DownloadManagerImpl;
import com.galbedex.cartoon.manager.impl.FeedBackManagerImpl;
import com.galbedex.cartoon.manager.impl.HouseCartoonManagerImpl;
import com.galbedex.cartoon.manager.impl.ReadSetterManagerImpl;
import com.galbedex.cartoon.manager.impl.SelectManagerImpl;
import com.galbedex.cartoon.manager.impl.SystemInfoManagerImpl;
import com.galbedex.cartoon.manager.impl.UserSystemManagerImpl;
import com.galbedex.cartoon.net.GetObject;
import com.galbedex.cartoon.net.PostObject;
import com.galbedex.cartoon.net.base.HttpClientUtil;
import com.galbedex.cartoon.net.base.NetCheckUtil;
import com.galbedex.cartoon.net.impl.GetObjectUtil;
import com.galbedex.cartoon.net.impl.PostObjectUtil;
import com.galbedex.cartoon.sina.SinaUtil;

import java.util.HashMap;
import java.util.Map;

public class FactoryManager {
	/*
	 * *********************************************
	 * *********************************************
	 * 工具类KEY
	 * *********************************************
	 * *********************************************
	 */
	private final static String NetCheckUtilK = "NetCheckUtil";
	/**
	 * Key strings only have to differ from each other. If two keys held the same text, the second
	 * getter would find the first one's object and fail with ClassCastException at its cast.
	 */
	private final static String FromJsonUtilK = "FromJsonUtil";
	private final static String ToJsonUtilK = "ToJsonUtil";
	private final static String HttpClientUtilK = "HttpClientUtil";
	private final static String GetObjectK = "GetObject";
	private final static String SINAUTIL="SinaUtil";
	private final static String PostObjectK = "PostObject";
	/*
	 * *********************************************
	 * *********************************************
	 * Manager类KEY
	 * *********************************************
	 * *********************************************
	 */
	

	private final static String USERSYSTEMMANAGER = "UserSystemManager";
	/**
	 * Manager keys mostly repeat the type name, but the text is private and used only as a map
	 * key. Changing a value affects nothing else as long as it stays unique.
	 */
	private final static String CARTOONMANAGER = "CartoonManager";
	private final static String CATALOGUEMANAGER = "CatalogueManager";
	private final static String CARTOONTYPEMANAGER = "CartoonTypeManager";
	private final static String COMMENTMANAGER = "CommentManager";
	private final static String HOUSEMANAGER = "HouseCartoonManager";
	private final static String FEEDBACKMANAGER="FeedBackManager";
	private final static String SYSTEMINFOMANAGER = "SystemInfoManager";
	private final static String SELECTMANAGER = "SelectManager";
	private final static String DOWNLOADMANAGER = "DownloadManager";
    private final static String READSETTERMANAGER="ReadSetterManager";

	/*
	 * *********************************************
	 * *********************************************
	 * Dao类KEY
	 * *********************************************
	 * *********************************************
	 */
	private final static String CATALOGUEOFLIST = "CatalogueOfListDao";
	/**
	 * DAO keys share the same map as the utility and manager keys, so they must not collide with
	 * those either.
	 */
	private final static String CATALOGUEDAO = "CatalogueDao";
	private final static String HOUSEDAO = "HouseCartoonDao";
	private final static String SYSTEMINFODAO = "SystemInfoDao";
	private final static String SYHCDAO="SyhcDao";
    private final static String SUBITEMDAO="CatalogueSubitemDao";
    private final static String DOWNLOADDAO="CartoonDownloadDao";
    
    /**
     * CARTOONMARK is "CartoonMark" rather than the manager's type name; as with the others, all
     * that matters is that no other key uses the same text.
     */
    private final static String CARTOONMARK = "CartoonMark";
    
    /**
     * CATAGUEMANAGER ("CatalogueSubitemManager") and SUBITEMDAO ("CatalogueSubitemDao") are
     * different strings, so the sub-item DAO and the sub-item manager are cached in separate
     * slots.
     */
    private final static String CATAGUEMANAGER="CatalogueSubitemManager";
	// 定义Hashmap存储相关工具类。
	private final static Map ObjectUtils = new HashMap();

	/**
	 * Returns the one shared CartoonMarkManager; the first call builds a CartoonMarkManagerImpl
	 * with its no-argument constructor.
	 */
	public static CartoonMarkManager getCartoonMarkManager() {
		Object cartoonMark = ObjectUtils.get(CARTOONMARK);
		if (cartoonMark != null) {
			// Casting and assigning back to an Object variable leaves the reference unchanged.
			// This line only checks the type, which the return cast checks again.
			cartoonMark = (CartoonMarkManager) cartoonMark;
		} else {
			CartoonMarkManager cartoonMarkManager = new CartoonMarkManagerImpl();
			// Storing before returning is what sends the second call down the cached branch;
			// without the put, every call would build a new instance.
			ObjectUtils.put(CARTOONMARK, cartoonMarkManager);
			cartoonMark = cartoonMarkManager;
		}
		return (CartoonMarkManager) cartoonMark;
	}
	
	
	
	/**
	 * Every put stores a freshly constructed object, so the map never holds null for this key. A
	 * null from get therefore only means the object has not been created yet.
	 */
	public static  ReadSetterManager getReadSetterManager()
	{
		 Object obj=ObjectUtils.get(READSETTERMANAGER);
		   if(obj!=null)
		   {
			   obj=(ReadSetterManager) obj;
		   }
		   else
		   {
			   ReadSetterManager r=new ReadSetterManagerImpl();
			   ObjectUtils.put(READSETTERMANAGER, r);
			   obj=r;
		   }
	     return (ReadSetterManager) obj;
	}
	/**
	 * 获取网络判断工具
	 * 
	 * @return
	 */
	public static NetCheckUtil getNetCheckUtil() {
		// Returns the shared NetCheckUtil; here the stored class and the declared return type are
		// the same, so there is no separate implementation to swap.
		Object obj = ObjectUtils.get(NetCheckUtilK);
		if (obj != null) {
			obj = (NetCheckUtil) obj;
		} else {
			NetCheckUtil o = new NetCheckUtil();
			ObjectUtils.put(NetCheckUtilK, o);
			obj = o;
		}
		return (NetCheckUtil) obj;
	}

	/**
	 * 获取JSON转换工具
	 * 
	 * @return
	 */
	public static FromJsonUtil getFromJson() {
		// FromJsonUtil and ToJsonUtil use separate keys, so the two converters are two distinct
		// cached objects.
		Object obj = ObjectUtils.get(FromJsonUtilK);
		if (obj != null) {
			obj = (FromJsonUtil) obj;
		} else {
			FromJsonUtil o = new FromJsonUtil();
			ObjectUtils.put(FromJsonUtilK, o);
			obj = o;
		}
		return (FromJsonUtil) obj;
	}

	/**
	 * 获取JSON转换工具
	 * 
	 * @return
	 */
	public static ToJsonUtil getToJson() {
		Object obj = ObjectUtils.get(ToJsonUtilK);
		if (obj != null) {
			obj = (ToJsonUtil) obj;
		} else {
			ToJsonUtil o = new ToJsonUtil();
			ObjectUtils.put(ToJsonUtilK, o);
			obj = o;
		}
		return (ToJsonUtil) obj;
	}

	/**
	 * 获取网络请求工具类
	 * 
	 * @return
	 */
	public static HttpClientUtil getHttpClientUtil(Context context) {
		// Only the context given on the first call reaches the constructor. On every later call
		// the argument is ignored and the cached object, built from that first context, is
		// returned.
		Object obj = ObjectUtils.get(HttpClientUtilK);
		if (obj != null) {
			obj = (HttpClientUtil) obj;
		} else {
			// The map is static, so this object and anything it keeps from the context stay
			// reachable for as long as the class is loaded.
			HttpClientUtil o = new HttpClientUtil(context);
			ObjectUtils.put(HttpClientUtilK, o);
			obj = o;
		}
		return (HttpClientUtil) obj;
	}

	/*******
	 * 返回数据的工具类
	 * ************/
	public static GetObject getGetObject() {
		// Callers get the GetObject type while the stored object is a GetObjectUtil, so switching
		// implementation only needs the constructor call below changed.
		Object mGetObject = ObjectUtils.get(GetObjectK);
		if (mGetObject != null) {
			mGetObject = (GetObject) mGetObject;
		} else {
			GetObject getObjectUtil = new GetObjectUtil();
			ObjectUtils.put(GetObjectK, getObjectUtil);
			mGetObject = getObjectUtil;
		}
		return (GetObject) mGetObject;
	}
	
	
	/**
	 * PostObject has its own key apart from GetObjectK, so the request helper and the post helper
	 * are cached side by side.
	 */
	public static PostObject getPostObject() {
		Object mPostObject = ObjectUtils.get(PostObjectK);
		if (mPostObject != null) {
			mPostObject = (PostObject) mPostObject;
		} else {
			PostObject postObjectUtil = new PostObjectUtil();
			ObjectUtils.put(PostObjectK, postObjectUtil);
			mPostObject = postObjectUtil;
		}
		return (PostObject) mPostObject;
	}

	/*******************
	 * 设置表的相关信息************
	 * 
	 * ***********
	 * 
	 * @return
	 */
	public static UserSystemManager getUserSystemManager() {
		// Returns the shared UserSystemManager, built as UserSystemManagerImpl on first use.
		Object mUserSystemManager = ObjectUtils.get(USERSYSTEMMANAGER);
		if (mUserSystemManager != null) {
			mUserSystemManager = (UserSystemManager) mUserSystemManager;
		} else {
			UserSystemManager userSystemManager = new UserSystemManagerImpl();
			ObjectUtils.put(USERSYSTEMMANAGER, userSystemManager);
			mUserSystemManager = userSystemManager;
		}
		return (UserSystemManager) mUserSystemManager;
	}

	/********************
	 * 收藏表的相关信息***************
	 * 
	 * *******
	 * 
	 * @return
	 */
	public static CartoonManager getCartoonManager() {
		// Returns the shared CartoonManager; every caller that changes its state sees the changes
		// of every other caller, because they all hold the same object.
		Object mCartoonManager = ObjectUtils.get(CARTOONMANAGER);
		if (mCartoonManager != null) {
			mCartoonManager = (CartoonManager) mCartoonManager;
		} else {
			CartoonManager cartoonManager = new CartoonManagerImpl();
			ObjectUtils.put(CARTOONMANAGER, cartoonManager);
			mCartoonManager = cartoonManager;
		}
		return (CartoonManager) mCartoonManager;
	}
	
	
	
	

	/********************
	 * 目录表的相关信息***************
	 * 
	 * *******
	 * 
	 * @return
	 */
	public static CatalogueManager getCatalogueManager() {
		// Same lookup-or-create steps under CATALOGUEMANAGER, backed by CatalogueManagerImpl.
		Object mCatalogueManager = ObjectUtils.get(CATALOGUEMANAGER);
		if (mCatalogueManager != null) {
			mCatalogueManager = (CatalogueManager) mCatalogueManager;
		} else {
			CatalogueManager catalogueManager = new CatalogueManagerImpl();
			ObjectUtils.put(CATALOGUEMANAGER, catalogueManager);
			mCatalogueManager = catalogueManager;
		}
		return (CatalogueManager) mCatalogueManager;
	}

	/********************
	 * 漫画表的相关信息***************
	 * 
	 * *******
	 * 
	 * @return
	 */
	public static CartoonTypeManager getCartoonTypeManager() {
		Object mCartoonTypeManager = ObjectUtils.get(CARTOONTYPEMANAGER);
		if (mCartoonTypeManager != null) {
			mCartoonTypeManager = (CartoonTypeManager) mCartoonTypeManager;
		} else {
			CartoonTypeManager cartoonTypeManager = new CartoonTypeManagerImpl();
			ObjectUtils.put(CARTOONTYPEMANAGER, cartoonTypeManager);
			mCartoonTypeManager = cartoonTypeManager;
		}
		return (CartoonTypeManager) mCartoonTypeManager;
	}

	/********************
	 * 目录列表实体的相关信息***************
	 * 
	 * *******
	 * 
	 * @return
	 */
	public static CatalogueOfListDao getCatalogueOfListDao() {
		// Returns the shared CatalogueOfListDao; its key text ("CatalogueOfListDao") differs from
		// CATALOGUEDAO ("CatalogueDao"), so the two DAOs stay separate.
		Object mCatalogueOfListDao = ObjectUtils.get(CATALOGUEOFLIST);
		if (mCatalogueOfListDao != null) {
			mCatalogueOfListDao = (CatalogueOfListDao) mCatalogueOfListDao;
		} else {
			CatalogueOfListDao catalogueOfListDao = new CatalogueOfListDaoImpl();
			ObjectUtils.put(CATALOGUEOFLIST, catalogueOfListDao);
			mCatalogueOfListDao = catalogueOfListDao;
		}
		return (CatalogueOfListDao) mCatalogueOfListDao;
	}

	/********************
	 * 目录实体的相关信息***************
	 * 
	 * *******
	 * 
	 * @return
	 */
	public static CatalogueDao getCatalogueDao() {
		Object mCatalogueDao = ObjectUtils.get(CATALOGUEDAO);
		if (mCatalogueDao != null) {
			mCatalogueDao = (CatalogueDao) mCatalogueDao;
		} else {
			CatalogueDao catalogueDao = new CatalogueDaoImpl();
			ObjectUtils.put(CATALOGUEDAO, catalogueDao);
			mCatalogueDao = catalogueDao;
		}
		return (CatalogueDao) mCatalogueDao;
	}

	/********************
	 * 评论控制器相关信息***************
	 * 
	 * *******
	 * 
	 * @return
	 */
	public static CommentManager getCommentManager() {
		Object mCommentManager = ObjectUtils.get(COMMENTMANAGER);
		if (mCommentManager != null) {
			mCommentManager = (CommentManager) mCommentManager;
		} else {
			CommentManager commentManager = new CommentManagerImpl();
			ObjectUtils.put(COMMENTMANAGER, commentManager);
			mCommentManager = commentManager;
		}
		return (CommentManager) mCommentManager;
	}

	/********************
	 * 编目管理控制器相关信息***************
	 * 
	 * *******
	 * 
	 * @return
	 */
	public static HouseCartoonManager getHouseCartoonManager() {
		// HOUSEMANAGER ("HouseCartoonManager") and HOUSEDAO ("HouseCartoonDao") differ, so this
		// manager and the DAO returned by getHouseCartoonDao are different objects.
		Object mHouseCartoonManager = ObjectUtils.get(HOUSEMANAGER);
		if (mHouseCartoonManager != null) {
			mHouseCartoonManager = (HouseCartoonManager) mHouseCartoonManager;
		} else {
			HouseCartoonManager houseCartoonManager = new HouseCartoonManagerImpl();
			ObjectUtils.put(HOUSEMANAGER, houseCartoonManager);
			mHouseCartoonManager = houseCartoonManager;
		}
		return (HouseCartoonManager) mHouseCartoonManager;
	}

	
	/********************
	 * 意见反馈控制器相关信息***************
	 * 
	 * *******
	 * 
	 * @return
	 */
	public static FeedBackManager getFeedBackManager() {
		Object mFeedBackManager = ObjectUtils.get(FEEDBACKMANAGER);
		if (mFeedBackManager != null) {
			mFeedBackManager = (FeedBackManager) mFeedBackManager;
		} else {
			FeedBackManager feedBackManager = new FeedBackManagerImpl();
			ObjectUtils.put(FEEDBACKMANAGER, feedBackManager);
			mFeedBackManager = feedBackManager;
		}
		return (FeedBackManager) mFeedBackManager;
	}
	
	/********************
	 * 系统实体管理***************
	 * 
	 * *******
	 * 
	 * @return
	 */
	public static SystemInfoDao getSystemInfoDao() {
		// SystemInfoDao and SystemInfoManager each have their own key, so asking for one never
		// creates the other.
		Object mSystemInfoDao = ObjectUtils.get(SYSTEMINFODAO);
		if (mSystemInfoDao != null) {
			mSystemInfoDao = (SystemInfoDao) mSystemInfoDao;
		} else {
			SystemInfoDao systemInfoDaoImpl = new SystemInfoDaoImpl();
			ObjectUtils.put(SYSTEMINFODAO, systemInfoDaoImpl);
			mSystemInfoDao = systemInfoDaoImpl;
		}
		return (SystemInfoDao) mSystemInfoDao;
	}

	/********************
	 * 系统控制类***************
	 * 
	 * *******
	 * 
	 * @return
	 */
	public static SystemInfoManager getSystemInfoManager() {
		Object mSystemInfoManager = ObjectUtils.get(SYSTEMINFOMANAGER);
		if (mSystemInfoManager != null) {
			mSystemInfoManager = (SystemInfoManager) mSystemInfoManager;
		} else {
			SystemInfoManager systemInfoManagerImpl = new SystemInfoManagerImpl();
			ObjectUtils.put(SYSTEMINFOMANAGER, systemInfoManagerImpl);
			mSystemInfoManager = systemInfoManagerImpl;
		}
		return (SystemInfoManager) mSystemInfoManager;
	}

	/********************
	 * Select控制类***************
	 * 
	 * *******
	 * 
	 * @return
	 */
	public static SelectManager getSelectManager() {
		Object mSelectManager = ObjectUtils.get(SELECTMANAGER);
		if (mSelectManager != null) {
			mSelectManager = (SelectManager) mSelectManager;
		} else {
			SelectManager selectManagerImpl = new SelectManagerImpl();
			ObjectUtils.put(SELECTMANAGER, selectManagerImpl);
			mSelectManager = selectManagerImpl;
		}
		return (SelectManager) mSelectManager;
	}

	/********************
	 * 下载的控制类***************
	 * 
	 * *******
	 * 
	 * @return
	 */
	public static DownloadManager getDownloadManager() {
		// DownloadManager is cached under DOWNLOADMANAGER, apart from the CartoonDownloadDao under
		// DOWNLOADDAO.
		Object mDownloadManager = ObjectUtils.get(DOWNLOADMANAGER);
		if (mDownloadManager != null) {
			mDownloadManager = (DownloadManager) mDownloadManager;
		} else {
			DownloadManager downloadManagerImpl = new DownloadManagerImpl();
			ObjectUtils.put(DOWNLOADMANAGER, downloadManagerImpl);
			mDownloadManager = downloadManagerImpl;
		}
		return (DownloadManager) mDownloadManager;
	}

	
	/********************
	 * 新浪微博的控制类***************
	 * 
	 * *******
	 * 
	 * @return
	 */
    public static SinaUtil getSinaUtil()
    {
    	// SinaUtil is stored and returned as its own class, built with its no-argument constructor
    	// on the first call.
    	Object sina=ObjectUtils.get(SINAUTIL);
    	if(sina!=null)
    	{
    		sina=(SinaUtil) sina;
    	}
    	else
    	{
    		SinaUtil util=new SinaUtil();
    		ObjectUtils.put(SINAUTIL, util);
    		sina=util;
    	}
    	return (SinaUtil) sina;
    }
	
    
    
    /*******************
     * 新的收藏表相关类*********
     * 
     * ********/
    public static SyhcDao getSyhcDao()
    {
    	// Returns the shared SyhcDao, constructed as SyhcDaoImpl the first time.
    	Object mSyhcDao=ObjectUtils.get(SYHCDAO);
    	if(mSyhcDao!=null)
    	{
    		mSyhcDao=(SyhcDao) mSyhcDao;
    	}else
    	{
    		SyhcDao syhcDaoImpl=new SyhcDaoImpl();
    		ObjectUtils.put(SYHCDAO, syhcDaoImpl);
    		mSyhcDao=syhcDaoImpl;
    	}
    	return (SyhcDao) mSyhcDao;
    }
    
    /*********
     * 首页隐藏目录表********
     * 
     * ********/
    public static HouseCartoonDao getHouseCartoonDao()
    {
    	Object mHouseCartoonDao=ObjectUtils.get(HOUSEDAO);
        if(mHouseCartoonDao!=null)
        {
        	mHouseCartoonDao=(HouseCartoonDao) mHouseCartoonDao;
        }else
        {
        	HouseCartoonDao houseCartoonDaoImpl=new HouseCartoonDaoImpl();
        	ObjectUtils.put(HOUSEDAO, houseCartoonDaoImpl);
        	mHouseCartoonDao=houseCartoonDaoImpl;
         }
        return (HouseCartoonDao) mHouseCartoonDao;
    }
    
    
    /********下载的实体映射类*********/
    
    public static CartoonDownloadDao getCartoonDownloadDao()
    {
    	// Returns the shared CartoonDownloadDao, built as CartoonDownloadDaoImpl on first use.
    	Object mCartoonDownloadDao=ObjectUtils.get(DOWNLOADDAO);
          if(mCartoonDownloadDao!=null)
          {
        	  mCartoonDownloadDao=(CartoonDownloadDao) mCartoonDownloadDao;
          } else
          {
        	  CartoonDownloadDao mCartoonDownloadDaoImpl=new CartoonDownloadDaoImpl();
        	  ObjectUtils.put(DOWNLOADDAO, mCartoonDownloadDaoImpl);
        	  mCartoonDownloadDao=mCartoonDownloadDaoImpl;
          }
    	return (CartoonDownloadDao) mCartoonDownloadDao;
    }
    
    
  
    
    /**
     * Cached under SUBITEMDAO; returns the same CatalogueSubitemDaoImpl on every call after the
     * first.
     */
    public static CatalogueSubitemDao getCatalogueSubitemDao()
    {
    	Object mSubItem=ObjectUtils.get(SUBITEMDAO);
    	if(mSubItem!=null)
    	{
    		mSubItem=(CatalogueSubitemDao) mSubItem;
    	}
    	else
    	{
    		CatalogueSubitemDao subItem=new CatalogueSubitemDaoImpl();
    		ObjectUtils.put(SUBITEMDAO, subItem);
    		mSubItem=subItem;
    	}
    	return (CatalogueSubitemDao) mSubItem;
    }
    
    /**
     * Cached under CATAGUEMANAGER; the returned manager is built as CatalogueSubitemManagerImpl
     * once and then reused.
     */
    public static CatalogueSubitemManager getCatalogueSubitemManager()
    {
    	Object mSubItem=ObjectUtils.get(CATAGUEMANAGER);
    	if(mSubItem!=null)
    	{
    		mSubItem=(CatalogueSubitemManager) mSubItem;
    	}
    	else
    	{
    		CatalogueSubitemManager subItem=new CatalogueSubitemManagerImpl();
    		ObjectUtils.put(CATAGUEMANAGER, subItem);
    		mSubItem=subItem;
    	}
    	return (CatalogueSubitemManager) mSubItem;
    }
}
