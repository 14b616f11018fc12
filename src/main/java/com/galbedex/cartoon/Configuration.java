/*
 * Holds the app's shared settings as static members. These are server endpoint paths made by
 * appending method names to two service prefixes, connection and read timeouts in milliseconds,
 * settings-map keys, user-facing error messages and cache directory paths. Some fields are not
 * final: updateTime, PUBLIC_PREFIX, the media, upload and share addresses, initial and the
 * IsChange flags. They act as process-wide state that any class can read and overwrite. The send
 * methods ask other parts of the app to reload by sending a broadcast with a fixed action string;
 * only receivers registered for that exact action react.
 */
package com.galbedex.cartoon;

import android.app.Activity;
import android.content.Intent;

/**
 * Every member is static, so callers use the class name directly. The final String and number
 * fields are compile-time constants, so their values are copied into each class that uses them.
 * For example, GET_PROINFO_URL becomes "/comic/prowebservice.asmx/GetProductInfoById" inside the
 * caller, and a changed value only takes effect once those callers are recompiled. Most endpoint
 * values are relative paths starting with "/comic/", so a scheme and host must be put in front
 * before a request; GET_HTTP_DOMIAN and GET_AD_URL are already absolute. ConnManagerTimeOutLong is
 * 20 * 1000 * 60 = 1,200,000 ms, or 20 minutes, and ReadTimeoutLong is 60,000 ms.
 */
public class Configuration {
	/**
	 * 应用key
	 */
	public final static String app_key = "4";
	/**
	 * 平台方式类型，android
	 */
	public final static String osType = "android";
	/**
	 * 是否为打包版本
	 */
	public final static boolean isPackage = true;
	/**
	 * 是否开发者模式
	 */
	public final static boolean DEVELOPER_MODE =false;
	/**
	 * 服务端登录配置
	 */
	public final static String LOGINONE = "localhost";
	/**
	 * 记录上一次获取漫画列表时候的时间信息
	 */
	public static String updateTime;
	/**
	 * 获取配置数据服务地址 同版本标记
	 */
	public final static String Version = "1.0";
	/**
	 * 获取配置数据服务地址 内部版本标记
	 */
	public final static String Upgrade_Version = "1.1";
	/**
	 * 获取配置数据服务地址
	 */
	public static String PUBLIC_PREFIX = null;
	/**
	 * 获取媒体服务地址
	 */
	public static String GET_URL_BASC_MEDIA = "";
	/**
	 * 获取上传文件到服务器的地址
	 */
	public static String UPLOAD_URL = "";
	/**
	 * 闲时新鲜分享地址
	 */
	public static String SHARE_URL = "";
	/**
	 * 判断手机系统是否第一次使用,0为第一次
	 */
	public static int initial = 0;
	/**
	 * 二级分类实体变化
	 */
	public static boolean IsChangeA = false;
	/**
	 * 二级分类列表变化
	 */
	public static boolean IsChangeB = false;
	/**
	 * 目录分类实体变化
	 */
	public static boolean IsChangeC = false;
	/**
	 * 目录分类列表变化
	 */
	public static boolean IsChangeD = false;
	/**
	 * 闲时新鲜实体变化
	 */
	public static boolean IsChangeE = false;
	/**
	 * 闲时新鲜列表变化
	 */
	public static boolean IsChangeF = false;

	/**
	 * 刷新 默认和 个人板块的二级插入广播
	 */
	public static void sendBorat(Activity mActivity) {
		// The Intent carries only an action, with no extras, component or package, so it is an
		// implicit broadcast. Any receiver whose filter lists exactly "com.refresh.fragment" gets
		// it, and a one-character mismatch means nothing is delivered.
		Intent intent = new Intent("com.refresh.fragment");
		// sendBroadcast queues the Intent and returns at once, so receivers run after this method
		// has returned and the caller cannot tell whether or when the refresh happened. A null
		// mActivity throws NullPointerException here.
		mActivity.sendBroadcast(intent);
	}
	/**
	 * 刷历史阅读的广播
	 */
	public static void sendHisBorat(Activity mActivity) {
		// Same steps as sendBorat but with the history action, so only receivers registered for
		// "com.refresh.history" react; the two refresh signals are independent of each other.
		Intent intent=new Intent("com.refresh.history");
		// Any Activity can be the sender because sendBroadcast is inherited from Context; the
		// Intent holds no reference back to the Activity.
		mActivity.sendBroadcast(intent);
	}
	
	/**
	 * 刷新 推荐部分
	 */
	public static void sendPush1(Activity mActivity) {
		// sendPush1 to sendPush6 differ only in the digit that ends the action, from
		// "com.refresh.push1" to "com.refresh.push6". Actions are matched as whole strings, not
		// prefixes, so a receiver must register each digit it wants.
		Intent intent = new Intent("com.refresh.push1");
		mActivity.sendBroadcast(intent);
	}

	/**
	 * 刷新 排行部分
	 */
	public static void sendPush2(Activity mActivity) {
		// Calling several of these in a row sends separate broadcasts and nothing here merges
		// them. A receiver that listens for more than one action may therefore refresh once per
		// call.
		Intent intent = new Intent("com.refresh.push2");
		mActivity.sendBroadcast(intent);
	}

	/**
	 * 刷新 _分类部分
	 */
	public static void sendPush3(Activity mActivity) {
		// The digit is the only thing that separates this broadcast from its neighbours, so it
		// must stay in step with the action a receiver registers.
		Intent intent = new Intent("com.refresh.push3");
		mActivity.sendBroadcast(intent);
	}

	/**
	 * 刷新 _新作部分
	 */
	public static void sendPush4(Activity mActivity) {
		// No data travels with the broadcast, so a receiver has to reload whatever it needs on its
		// own after getting "com.refresh.push4".
		Intent intent = new Intent("com.refresh.push4");
		mActivity.sendBroadcast(intent);
	}

	/**
	 * 刷新 _连载部分
	 */
	public static void sendPush5(Activity mActivity) {
		// A call made when no receiver is registered for "com.refresh.push5" is simply dropped;
		// broadcasts sent this way are not kept for receivers that register later.
		Intent intent = new Intent("com.refresh.push5");
		mActivity.sendBroadcast(intent);
	}

	/**
	 * 刷新 _首页等全部的广播
	 */
	public static void sendPush6(Activity mActivity) {
		// "com.refresh.push6" is its own action, not a combination of push1 to push5. A receiver
		// registered only for push1 gets nothing from this call unless it also registers push6.
		Intent intent = new Intent("com.refresh.push6");
		mActivity.sendBroadcast(intent);
	}

	/**
	 * 是否显示log程序，true 为显示 false 为不显示
	 */
	public final static boolean isShowLog = true;

	/**
	 * 新的公用服务地址(只针对更新部分)
	 */
	public final static String NEW_PUBLIC_URL = "/comic/comicinterfacetwo.asmx/";

	/**
	 * 公用服务地址
	 */
	public final static String PUBLIC_URL="/comic/prowebservice.asmx/";
	/**
	 * 广播媒体类型,百度地址
	 */
	public static final String BAIDU = "baidu";
	/**
	 * 广播媒体类型,QQ地址
	 */
	public static final String QQ = "qqweibo";
	/**
	 * 广播媒体类型,新浪地址
	 */
	public static final String SINA = "sinaweibo";

	/**
	 * 获取广播媒体详情链接URL
	 */
	public final static String GET_AD_URL = "http://test.promo.example/sm/app_promotion.html";

	/**
	 * 获取漫画详情链接URL，新增参数cartoonId
	 */
	public final static String GET_PROINFO_URL = PUBLIC_URL+"GetProductInfoById";

	
	
	/**
	 * 获取漫画主题分类包，
	 */
	public final static String GET_ZJ_URL = PUBLIC_URL +"GetZhangJieCategory";

	/**
	 * 获取漫画章节列表，cartoonId，zhangjieId，rowIndex，pageSize
	 */
	public final static String GET_CATALOGUE_URL = PUBLIC_URL +"GetZhangJieList";

	/**
	 * 获取章节下漫画列表，cartoonId，zhangjieId，rowIndex，pageSize
	 */
	public final static String GET_CATA_CONTENT = PUBLIC_URL +"GetZhangJieContentList";

	/**
	 * 获取漫画收藏列表，userId,状态（用于测试，可不传递），cartoonId，rowIndex，pageSize
	 */
	public final static String GET_COLLECT_URL = PUBLIC_URL +"GetShouChangList";

	/**
	 * 获取漫画评论列表(老接口)，cartoonId,pageIndex,pageSize，
	 */
	public final static String GET_COMMENT_URL = PUBLIC_URL +"GetCommentList";
	
	/**
	 * 获取评论和回复列表(新接口)
	 * 入参：
	 * cartoonId 漫画ID(必填) 
		zhangJieId 章节ID 
		pageIndex 翻页索引(必填) 
		pageSize 分页大小 (必填)
	出参：newsid
	 */
	public final static String GETREPLYLIST = PUBLIC_URL + "GetCommentOrReplyList";
	
	
	/**
	 * 收藏漫画地址
	 */
	public final static String POST_COLLECT_URL = PUBLIC_URL+"ShouChangComic";

	/**
	 * 上传用户添加收藏/阅读的请求XML数据格式为
	 * <？xml version="1.0" encoding="utf-8"?><ProWebService><ProId></ProId><userId></userId><chapterSubId></chapterSubId><state></state><remark></remark></ProWebService>
	 */
	public final static String POST_SC_URL = PUBLIC_URL+"ProcessComicShouChangInfo";
	
	/**
	 * 用户搜索漫画，
	 * 入参：
	 * cartoonName 漫画名称
	 * pageIndex 翻页索引
	 * pageSize 分页大小
	 * 出参：
	 * 直接返回漫画列表
	 * */
	public final static String SEARCH_KEY = PUBLIC_URL+"SearchAsynRequestByKey";
	
	
	
	
	/**
	 * 用户登录，
	 * 入参：
	 * userName 用户名
	 * password 密码
	 * 出参：
	 * 返回用户ID- -（当返回-2，表示用户名或者密码错误，-1 表示程序发送错误，返回主键说明该用户已经登录）
	 * */
	public final static String JUDGE_USER_EXIST_URL = PUBLIC_URL+"GetUserIsExist";
	
	
	/**
	 *提交用户评论或回复，
	 * 入参：
	 * xmlString:评论XML格式内容
	 * 出参：
	 * 返回成功或者失败 1为成功，0为失败
	 * 注：commentId 为 -1为新评论，大于0为回复
	 * 
	 * */
	public final static String POSTANDREPLY = PUBLIC_URL+"ComicCommentOrReply";
	
	
	
	
	
	
	/**
	 *获取个人某条信息的所有评论和回复，
	 * 入参：
	 * commentId 评论id,pageIndex 翻页索引，pageSize 分页大小
	 * 出参：
	 * 评论列表
	 * */
	public final static String GET_PL_URL = PUBLIC_URL+"GetTwitterListByUser";
	
	/**
	 *获取用户反馈的分类，
	 * 入参：
	 * 出参：
	 * 反馈分类
	 * */
	public final static String GET_FEEDBACK = PUBLIC_URL+"GetFeedBackCategory";
	
	/**
	 * 提交用户反馈意见
	 * 入参：
	 * typeNum 反馈分类 content 反馈内容 telInfo 联系方式 osType Android:1
	 * appKey osVersion appVersion 用户id信息
	 * 出参：
	 * 返回成功或者失败 1为成功，0为失败
	 * */
	public final static String ADDFEEDBACK = PUBLIC_URL+"AddFeedBack";
	
	
	/**
	 * 获取用户Http服务地址
	 * 入参：0
	 * 出参：1
	 * 
	 * */
	public final static String GET_HTTP_DOMIAN = "http://www.cartoon-service.example/comic/comicinterfacetwo.asmx/GetHttpDomian";
	
	/**
	 * 获取关于我们的html信息
	 * 
	 * 选择返回关于我们html类型，-1为android类型，
	 * 
	 * 入参：-i （1为android程序，2为IOS程序）
	 * 
	 * 出参：返回html包含的内容
	 * */
	public final static String GET_ABOUT_US = PUBLIC_URL+"GetAboutByOsTypeOrVersion";

	
	/*
	 * *********************************************************************
	 * *********************************************************************
	 * 
	 * 系统配置信息
	 * 
	 * *********************************************************************
	 * *********************************************************************
	 */

	/**
	 * 连接管理器超时时间
	 */
	public final static long ConnManagerTimeOut = 5000;
	/**
	 * 连接管理长时间连接超时时间
	 */
	public final static long ConnManagerTimeOutLong = 20 * 1000 * 60;

	/**
	 * Url连接超时时间常用配置
	 */
	public final static int ConnTimeout = 2000;

	/**
	 * Url连接读取时间常用配置
	 */
	public final static int ReadTimeout = 5000;

	/**
	 * Url连接时间常用配置
	 */
	public final static int ReadTimeoutLong = 60 * 1000;

	/**
	 * APP 设置MAP的key
	 */
	public final static String USERSYTEM = "UserSystem";
	/**
	 * 推荐页面显示
	 */
	public final static String CARTOONTYPE = "CartoonType";
	/**
	 * 收藏页面显示
	 */
	public final static String CARTOON = "Cartoon";
	/**
	 * 目录页面显示
	 */
	public final static String CATALOGUE = "Catalogue";
	/**
	 * 目录预览页面显示
	 */
	public final static String CATALOGUESUBITEM = "CatalogueSubitem";
	/**
	 * 目录预览页面显示
	 */
	public final static String CATALOGUE_TYPE = "CatalogueType";
	/**
	 * 评论页面显示
	 */
	public final static String REVIEW = "ReView";
	/**
	 * 下载管理页面显示
	 */
	public final static String DOWNLOAD = "CartoonDownload";
	/**
	 * 房屋显示
	 */
	public final static String HOUSE = "HouseCartoon";
	/**
	 * 漫画阅读显示
	 */
	public final static String SCANLOG = "ScanLog";

	/**
	 * 意见反馈显示
	 */
	public final static String FEEDBACK = "FeedBack";

	/**
	 * 百度联盟推送的ID
	 */
	public final static String BAIDU_TEL_KEY = "baidu_imei";
	/**
	 * 新浪推送的ID
	 */
	public final static String SINA_TEL_KEY = "sina_imei";
	/**
	 * 腾讯推送的ID
	 */
	public final static String QQ_TEL_KEY = "qq_imei";
	/*
	 * *********************************************************************
	 * *********************************************************************
	 * 
	 * 系统提示信息
	 * 
	 * *********************************************************************
	 * *********************************************************************
	 */

	/**
	 * 网络异常
	 */
	public final static String NetErrorMsg = "网络连接出错,请您检查网络!";

	/**
	 * 数据异常
	 */
	public final static String DateErrorMsg = "数据异常,请您稍后再试!或联系管理员!";

	/**
	 * 数据请求超时
	 */
	public final static String DateTIMEOUTMsg = "请求超时,请尝试重新获取!";

	/*
	 * *********************************************************************
	 * *********************************************************************
	 * 
	 * 数据缓存地址
	 * 
	 * 
	 * *********************************************************************
	 * *********************************************************************
	 */
	/**
	 * 下载漫画数据的系统日志
	 */
	public final static String DOWNLOAD_SYS_LOG_PATH = "/cartoon/LogCache/";

	/**
	 * 内置存储下载文件的系统日志
	 */
	public final static String DOWNLOAD_LOG = DOWNLOAD_SYS_LOG_PATH + "DownLog.txt";

	/**
	 * 下载文件主目录(内置存储或者内存)
	 */
	public final static String DOWNLOAD_PATH = "/cartoon/DownloadCache/";

	/**
	 * SD卡地址
	 */
	public final static String SD_PATH = "/cartoon/imagesCache/";


	/**
	 * 存储漫画集合信息(根据不同的父级传递不同的字符串)
	 */
	public final static String GET_CLASS_LIST = NEW_PUBLIC_URL + "GetComicByClassList";

	/**
	 * 获取漫画部分(同版本)
	 */
	public final static String GET_CAR_URL = NEW_PUBLIC_URL + "GetProList";

	/**
	 * 获取漫画循环按时更新的类(不同版本)
	 */
	public final static String GET_COMICBYTIMEID= NEW_PUBLIC_URL + "GetComicByTimeId";
	
	/**
	 * 搜索出来的漫画集合(不同版本) 入参：Key keys搜索用的key关键字 pageIndex,pageSize 返回成功或失败
	 * 1为成功，0为失败
	 */
	public final static String SEARCH_URL = NEW_PUBLIC_URL + "SearchProList";


	/**
	 * 新取消Url请求地址 参数 userId
	 */
	public final static String CANCAL_COLLECT_URL_STRING = PUBLIC_URL + "CancelShouchang";

	

	/**
	 * 推荐或大家都在读地址
	 */
	public final static String GETRECOMMEND = NEW_PUBLIC_URL + "GetRecommend";

	
	/**
	 * 上传服务器信息地址
	 * */
	public final static String APP_STATIS = NEW_PUBLIC_URL + "AppStatis";
	
	
	
	
	/**
	 * 注册服务地址
	 * */
	public final static String REGISTER_URL = NEW_PUBLIC_URL + "userRegister";
	
	/**
	 * 更新设备最后登录时间地址
	 * */
	public final static String UPDATE_LAST = NEW_PUBLIC_URL + "UpdateLastTime";
	
	/**
	 * 更新用户信息
	 * */
	public final static String EDIT_USER_URL = NEW_PUBLIC_URL + "EditUserInfo";
	
	
	/**
	 * 下载漫画服务
	 * */
	public final static String DOWNLOADPRO_URL = "/comic/prowebservice.asmx/DownloadPro";
}
