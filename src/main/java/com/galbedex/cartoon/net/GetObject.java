/*
 * Declares the read-side requests the app makes to the comic server, implemented by GetObjectUtil,
 * which posts each one as form fields. Every method returns void and takes an
 * AsyncHttpResponseHandler that receives the server's reply later, so callers must act on the data
 * inside the handler rather than right after the call.
 */
package com.galbedex.cartoon.net;

import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;

public interface GetObject {
    public void GetProClassList(AsyncHttpResponseHandler responseHandler);
    /**
     * Paged methods take pageSize and currentPage together, and the implementation forwards
     * strWhere unchanged as the filter text.
     */
    public void GetComicByClassList(int pageSize, int currentPage,String strWhere, AsyncHttpResponseHandler responseHandler);
    public void GetRecommend(int pageSize, int currentPage,String strWhere, AsyncHttpResponseHandler responseHandler);
    /**
     * For the id variants (uid, userId, proId) the implementation builds the strWhere filter
     * itself, such as tuid=7.
     */
    public void GetTwitterListByUser(int pageSize, int currentPage,int uid, AsyncHttpResponseHandler responseHandler);
    public void GetZhangJieCategory(AsyncHttpResponseHandler responseHandler);
    public void GetFeedBackCategory(AsyncHttpResponseHandler responseHandler);
    public void GetAboutTipsByOsTypeOrVersion(AsyncHttpResponseHandler responseHandler);
    public void GetAboutByOsTypeOrVersion(AsyncHttpResponseHandler responseHandler);
    public void GetZhangJieContentList(int proId,int zjId,AsyncHttpResponseHandler responseHandler);
    public void GetZhangJieList(int proId,int zjtypeid,AsyncHttpResponseHandler responseHandler);
    public void GetUserIsExist(String sourcekey,AsyncHttpResponseHandler responseHandler);
    public void DownloadPro(int proid,String pcid,AsyncHttpResponseHandler responseHandler);
    public void GetShouChangList(int pageSize, int currentPage,int userId, AsyncHttpResponseHandler responseHandler);
    public void GetCommentList(int pageSize, int currentPage,int proId, AsyncHttpResponseHandler responseHandler);
    public void GetCommentOrReplyList(int mid,AsyncHttpResponseHandler responseHandler);
    public void GetProductInfoById(int proid,AsyncHttpResponseHandler responseHandler);
    public void getCartoonAD(AsyncHttpResponseHandler responseHandler);
    public void getCartoonDate(int pageSize, int currentPage,String strWhere, AsyncHttpResponseHandler responseHandler);
    public void GetHttpDomian(AsyncHttpResponseHandler responseHandler);
}
