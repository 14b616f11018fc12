package com.galbedex.cartoon.dao.bean;

import java.io.Serializable;

/**
 * 评论或回复
 */
public class ReView implements Serializable {

	private static final long serialVersionUID = 2777343426607533L;

	/**
	 * 评论id
	 */
	private int id;

	/**
	 * 漫画id
	 */
	private int pid;

	/**
	 * 漫画名称
	 */
	private String proName;

	/**
	 * 评论人头像
	 */
	private String userImg;

	/**
	 * 评论人昵称
	 */
	private String userName;

	/**
	 * 评论人账号
	 */
	private String sourcekey;

	/**
	 * 评论内容
	 */
	private String msgContent;

	/**
	 * 评论时间
	 */
	private String regTimeStr;

	/**
	 * 回复数
	 */
	private Integer replyCount;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getProName() {
		return proName;
	}

	public void setProName(String proName) {
		this.proName = proName;
	}

	public String getUserImg() {
		return userImg;
	}

	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSourcekey() {
		return sourcekey;
	}

	public void setSourcekey(String sourcekey) {
		this.sourcekey = sourcekey;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getRegTimeStr() {
		return regTimeStr;
	}

	public void setRegTimeStr(String regTimeStr) {
		this.regTimeStr = regTimeStr;
	}

	public Integer getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(Integer replyCount) {
		this.replyCount = replyCount;
	}
}
