/*
 * Declares the write and search requests sent to the server, each delivering its reply to the
 * given AsyncHttpResponseHandler. SendMsg is the exception: it takes no handler and returns a
 * String, so its result is available as soon as the call returns.
 */
package com.galbedex.cartoon.net;

import com.galbedex.cartoon.dao.bean.FileBean;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;

public interface PostObject {
    /**
     * @param osType
     * @param version
     * @param responseHandler
     */
    public void AppStatis(String osType,String version,AsyncHttpResponseHandler responseHandler);
    public void SearchProList(String keyword,int pageSize,int currentPage,String strWhere,AsyncHttpResponseHandler responseHandler);
    public void SearchAsynRequestByKey(String key,AsyncHttpResponseHandler responseHandler);
    public void ComicCommentOrReply(int proid,int upid,int tid,String content, AsyncHttpResponseHandler responseHandler);
    /**
     * Takes the favourites data already serialised as a JSON string, rather than as separate
     * fields.
     */
    public void ProcessComicShouChangInfo(String jsonData ,AsyncHttpResponseHandler responseHandler);
    public void AddFeedBack(int tpcid,String cname,String cphone, AsyncHttpResponseHandler responseHandler);
    public void UpdateLastTime(String sourcekey,AsyncHttpResponseHandler responseHandler);
    public void userRegister(String lqname,String lqpwd,String lqrname,String lqemail,String lqphone,int lqsex,String lqbirth,String lqregip,String lqport,AsyncHttpResponseHandler responseHandler);
    public void EditUserInfo(String acountname,String pwd,String truename,String sex,int age,String brithday,String email,String phone,int unitname,int duty,String address,String zipcode,AsyncHttpResponseHandler responseHandler);
    public void ShouChangComic(int pid,int sortId,int uid,int cuid,int state,AsyncHttpResponseHandler responseHandler);
    public void CancelCollect(int pid,int sortId,AsyncHttpResponseHandler responseHandler);
    public void GetUpdateData(String currentVersion,String osType,AsyncHttpResponseHandler responseHandler);
    /**
     * Unlike every other member here, SendMsg has no response handler; it takes a FileBean, a
     * target uriAPI and a hasCache flag.
     */
    public String SendMsg(FileBean file,String uriAPI,boolean hasCache);
}
