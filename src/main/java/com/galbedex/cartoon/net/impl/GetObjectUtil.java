/*
 * Implements GetObject by building a RequestParams form for each request and posting it with
 * HttpUtil.post, passing the caller's handler through so the reply arrives asynchronously. Every
 * request except getCartoonAD adds osType android and a Version value. Most go to
 * prowebservice.asmx under Configuration.PUBLIC_PREFIX, while getCartoonDate, GetComicByClassList
 * and GetRecommend use comicinterfacetwo.asmx, and getCartoonAD and GetHttpDomian use fixed full
 * URLs. The class holds no state, so its methods can be called in any order.
 */
package com.galbedex.cartoon.net.impl;

import com.galbedex.cartoon.Configuration;
import com.galbedex.cartoon.net.GetObject;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;
import com.galbedex.cartoon.net.util.HttpUtil;
import com.galbedex.cartoon.net.util.RequestParams;

public class GetObjectUtil implements GetObject{


    @Override
    public void getCartoonDate(int pageSize, int currentPage, String strWhere, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // Numbers are sent as text by appending an empty string, so pageSize 20 becomes "20".
        params.put("pageSize", pageSize+"");
        params.put("currentPage", currentPage+"");
        // strWhere is forwarded verbatim as the server-side filter, with no escaping or checking
        // here.
        params.put("strWhere", strWhere);
        params.put("osType", "android");
        // Version is hard-coded to 1.0 for most requests; GetAboutByOsTypeOrVersion and
        // GetAboutTipsByOsTypeOrVersion send other values.
        params.put("Version", "1.0");
        // Posts to GetProList on comicinterfacetwo.asmx, not the prowebservice.asmx used by most
        // methods here.
        HttpUtil.post(Configuration.PUBLIC_PREFIX+"/comic/comicinterfacetwo.asmx/GetProList", params, responseHandler);
    }

    @Override
    public void getCartoonAD(AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // This is the only request without osType and Version, and doAction getAppTemp is its sole
        // field.
        params.put("doAction","getAppTemp");
        // Uses a fixed full URL, so changing Configuration.PUBLIC_PREFIX does not move this
        // request.
        HttpUtil.post("http://test.cartoon-promo.example/sm/appPromotion.html", params, responseHandler);
    }

    /**
     * 
     *desc: 按ID获取商品信息！
     * @param proid 商品Id
     */
    @Override
    public void GetProductInfoById(int proid, AsyncHttpResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        // proid is the only field specific to this request.
        params.put("proid", proid+"");
        params.put("osType", "android");
        params.put("Version", "1.0");
        HttpUtil.post(Configuration.PUBLIC_PREFIX+"/comic/prowebservice.asmx/GetProductInfoById", params, responseHandler);
    }
    
    /**
     * 
     *desc: 获取所有二级分类！
     */
    @Override
    public void GetProClassList(AsyncHttpResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        params.put("osType", "android");
        params.put("Version", "1.0");
        // Sends only the common osType and Version pair, the same fields GetZhangJieCategory and
        // GetFeedBackCategory send.
        HttpUtil.post(Configuration.PUBLIC_PREFIX+"/comic/prowebservice.asmx/GetProClassList", params, responseHandler);
    }
    
    /**
     * desc: 获取评论或回复列表！
     *@param mid
     */
    @Override
    public void GetCommentOrReplyList(int mid, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // Sends mid alone as the key; no paging fields are included.
        params.put("mid", mid+"");
        params.put("osType", "android");
        params.put("Version", "1.0");
        HttpUtil.post(Configuration.PUBLIC_PREFIX+"/comic/prowebservice.asmx/GetCommentOrReplyList", params, responseHandler);
        
    }
    
    /**
     * desc: 分页获取指定商品下的所有评论列表！
     *@param pageSize
     *@param currentPage
     *@param comicId
     */
    @Override
    public void GetCommentList(int pageSize, int currentPage, int comicId, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("pageSize", pageSize+"");
        params.put("currentPage", currentPage+"");
        // The comic id is folded into a filter string and sent as strWhere, so comicId 42 becomes
        // pid=42.
        params.put("strWhere", "pid="+comicId);
        params.put("osType", "android");
        params.put("Version", "1.0");
        HttpUtil.post(Configuration.PUBLIC_PREFIX+"/comic/prowebservice.asmx/GetCommentList", params, responseHandler);
        
    }
    
    /**
     * desc: 按用户ID分页获取当前用户所有的收藏纪录！
     *@param pageSize
     *@param currentPage
     *@param userId
     */
    @Override
    public void GetShouChangList(int pageSize, int currentPage, int userId, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("pageSize", pageSize+"");
        params.put("currentPage", currentPage+"");
        // Same pattern with the scuid column, so userId 7 gives scuid=7.
        params.put("strWhere", "scuid="+userId);
        params.put("osType", "android");
        params.put("Version", "1.0");
        HttpUtil.post(Configuration.PUBLIC_PREFIX+"/comic/prowebservice.asmx/GetShouChangList", params, responseHandler);
        
    }
    
    /**
     * desc: 获得可下载商品的下载地址！
     *@param comicId  商品ID
     *@param filePath
     */
    @Override
    public void DownloadPro(int comicId, String filePath, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("proid", comicId+"");
        // The filePath argument is sent under the name pcid, matching the interface's parameter.
        params.put("pcid", filePath);
        params.put("osType", "android");
        params.put("Version", "1.0");
        HttpUtil.post(Configuration.PUBLIC_PREFIX+"/comic/prowebservice.asmx/DownloadPro", params, responseHandler);
        
    }

    
    /**
     * desc: 根据sncode判断该手机是否已经存在此用户！
     *@param sncode
     */
    @Override
    public void GetUserIsExist(String sncode, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // The sncode argument is sent under the name sourcekey.
        params.put("sourcekey", sncode);
        params.put("osType", "android");
        params.put("Version", "1.0");
        HttpUtil.post(Configuration.PUBLIC_PREFIX+"/comic/prowebservice.asmx/GetUserIsExist", params, responseHandler);
        
    }
    
    /**
     * desc:  获取栏目ID所有属于栏目子章节！
     *@param proId 栏目ID
     *@param zjtypeid
     */
    @Override
    public void GetZhangJieList(int proId, int zjtypeid, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("proId", proId+"");
        params.put("zjtypeid", zjtypeid+"");
        params.put("osType", "android");
        params.put("Version", "1.0");
        HttpUtil.post(Configuration.PUBLIC_PREFIX+"/comic/prowebservice.asmx/GetZhangJieList", params, responseHandler);
    }
    
    /**
     * desc:  按关联章节ID获取内容列表！
     *@param proId 栏目ID
     *@param zjId　某章节ID
     */
    @Override
    public void GetZhangJieContentList(int proId, int zjId, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("proId", proId+"");
        // The chapter id zjId is sent alongside its proId, both as text.
        params.put("zjId", zjId+"");
        params.put("osType", "android");
        params.put("Version", "1.0");
        HttpUtil.post(Configuration.PUBLIC_PREFIX+"/comic/prowebservice.asmx/GetZhangJieContentList", params, responseHandler);
        
    }
    
    /**
     * 
     *desc: 获取关于我们　内容！
     */
    @Override
    public void GetAboutByOsTypeOrVersion(AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("osType", "android");
        // Sends Version 1.1, while GetAboutTipsByOsTypeOrVersion posts to the same endpoint with
        // Version comic_loading; that field is the only difference between the two requests.
        params.put("Version", "1.1");
        HttpUtil.post(Configuration.PUBLIC_PREFIX+"/comic/prowebservice.asmx/GetAboutByOsTypeOrVersion", params, responseHandler);
    }
    
    
    /**
     * 
     *desc: 获取关于我们tips文字！
     */
    @Override
    public void GetAboutTipsByOsTypeOrVersion(AsyncHttpResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        params.put("osType", "android");
        // comic_loading goes in the Version field instead of a version number, and it is what
        // separates this request from GetAboutByOsTypeOrVersion on the same endpoint.
        params.put("Version", "comic_loading");
        HttpUtil.post(Configuration.PUBLIC_PREFIX+"/comic/prowebservice.asmx/GetAboutByOsTypeOrVersion", params, responseHandler);
    }
    
    
    /**
     * 
     *desc: 获取投诉分类！
     */
    @Override
    public void GetFeedBackCategory(AsyncHttpResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        params.put("osType", "android");
        params.put("Version", "1.0");
        // Takes no arguments, so the request carries only osType and Version.
        HttpUtil.post(Configuration.PUBLIC_PREFIX+"/comic/prowebservice.asmx/GetFeedBackCategory", params, responseHandler);
    }

    
    /**
     * 
     *desc: 获取章节分类！
     */
    @Override
    public void GetZhangJieCategory(AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("osType", "android");
        params.put("Version", "1.0");
        HttpUtil.post(Configuration.PUBLIC_PREFIX+"/comic/prowebservice.asmx/GetZhangJieCategory", params, responseHandler);
    }
    
    /**
     * desc: 按条件分页获取用户的话题列表（按用户）！
     *@param uid
     */
    @Override
    public void GetTwitterListByUser(int pageSize, int currentPage,int uid, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("pageSize", pageSize+"");
        params.put("currentPage", currentPage+"");
        // uid is folded into strWhere as tuid=uid, so uid 3 gives tuid=3.
        params.put("strWhere", "tuid="+uid);
        params.put("osType", "android");
        params.put("Version", "1.0");
        HttpUtil.post(Configuration.PUBLIC_PREFIX+"/comic/prowebservice.asmx/GetTwitterListByUser", params, responseHandler);
    }
    
    /**
     * desc: 按条件分页获取分类漫画列表！
     *@param classId
     */
    @Override
	public void GetComicByClassList(int pageSize, int currentPage, String
			classId, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("pageSize", pageSize+"");
        params.put("currentPage", currentPage+"");
        // classId is sent as the whole strWhere, so the caller supplies the complete filter text.
        params.put("strWhere", classId);
        params.put("osType", "android");
        params.put("Version", "1.0");
		// Uses comicinterfacetwo.asmx, like getCartoonDate and GetRecommend.
		HttpUtil.post(Configuration.PUBLIC_PREFIX+"/comic/comicinterfacetwo.asmx/GetComicByClassList", params, responseHandler);
	}


    @Override
	public void GetRecommend(int catetype, int naptype, String
			classId, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // catetype goes out as pageSize and naptype as currentPage, following the interface's
        // parameter order.
        params.put("pageSize", catetype+"");
        params.put("currentPage", naptype+"");
        params.put("strWhere", classId);
        params.put("osType", "android");
        params.put("Version", "1.0");
		// Posts the same form shape as GetComicByClassList and differs only in the endpoint name.
		HttpUtil.post(Configuration.PUBLIC_PREFIX+"/comic/comicinterfacetwo.asmx/GetRecommend", params, responseHandler);
	}

	@Override
	public void GetHttpDomian(AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
        params.put("osType", "android");
        params.put("Version", "1.0");
		// Posts to a fixed host rather than Configuration.PUBLIC_PREFIX, so this call does not
		// depend on the configured prefix.
		HttpUtil.post("http://www.cartoon-domain.example/comic/comicinterfacetwo.asmx/GetHttpDomian", params, responseHandler);
	}




}
