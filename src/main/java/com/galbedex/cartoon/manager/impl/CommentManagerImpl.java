/*
 * Forwards comment requests to the shared HTTP objects and parses comment JSON into ReView beans.
 * Reading comments, replies and a user's posts goes through GET, posting a comment or reply goes
 * through POST, and each response reaches the caller's async handler.
 */
package com.galbedex.cartoon.manager.impl;

import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.dao.bean.ReView;
import com.galbedex.cartoon.manager.CommentManager;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;
import com.galbedex.cartoon.util.BearException;

import java.util.List;

public class CommentManagerImpl implements CommentManager {

	@Override
	public void GetCommentOrReplyList(int mid,AsyncHttpResponseHandler async) {
		FactoryManager.getGetObject().GetCommentOrReplyList(mid,async);
	}

	@Override
	public void GetCommentList(int pageSize, int currentPage, int pid,AsyncHttpResponseHandler async) {
		FactoryManager.getGetObject().GetCommentList(pageSize,currentPage,pid,async);
	}
	@Override
	public void ComicCommentOrReply(int userid,int proid,int mid, String context,
			AsyncHttpResponseHandler async) {
		// Only this request goes through the POST object, and the userid, proid, mid and text are
		// passed on unchanged.
		FactoryManager.getPostObject().ComicCommentOrReply(userid,proid,mid,context,async);
	}
	
	/**
	 * Returns null when parsing fails or yields an empty list, so callers never see an empty list
	 * from here.
	 */
	@Override
	public List<ReView> getFromJson(String strJson) {
		try {
			List<ReView> list = FactoryManager.getFromJson().fromJson(strJson,"ReView");
			if(list!=null && list.size()>0){
				return list;
			}
		} catch (BearException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public void GetTwitterListByUser(int pageSize, int currPage, int uid,
			AsyncHttpResponseHandler async) {
		FactoryManager.getGetObject().GetTwitterListByUser(pageSize,currPage,uid,async);
		
	}
}
