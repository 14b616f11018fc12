/*
 * Declares comment and reply requests whose responses arrive through an AsyncHttpResponseHandler,
 * plus getFromJson, which turns a response string into ReView objects.
 */
package com.galbedex.cartoon.manager;

import com.galbedex.cartoon.dao.bean.ReView;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;

import java.util.List;

public interface CommentManager {
	/**
	 * 添加评论
	 */
	public void ComicCommentOrReply(int parentId, int cartoonId,
									int userId, String comment,
									AsyncHttpResponseHandler handler);
	/**
	 * 获取评论列表（最热、最新）
	 */
	public void GetCommentList(int cartoonId, int orderIndex, int pageIndex,
			AsyncHttpResponseHandler handler);

	/**
	 * 获取评论或回复列表
	 */
	public void GetCommentOrReplyList(int pageIndex, AsyncHttpResponseHandler handler);


	/**
	 * 获取我的推列表
	 */
	public void GetTwitterListByUser(int userId, int cartoonId, int pageIndex,
			AsyncHttpResponseHandler handler);
	/**
	 * Takes the raw response text and returns the ReView list directly, since it has no handler.
	 */
	public List<ReView> getFromJson(String res);
}
