package com.galbedex.cartoon.dao.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 阅读记录与书签：type 0 阅读记录，type 1 书签
 */
public class CartoonMark implements Serializable {

	private static final long serialVersionUID = 2777343426607532L;

	/**
	 * 本地主键id
	 */
	@DatabaseField(generatedId = true)
	private int _id;

	/**
	 * 漫画名称
	 */
	@DatabaseField
	private String name;

	/**
	 * 漫画id
	 */
	@DatabaseField
	private Integer pid;

	/**
	 * 章节id
	 */
	@DatabaseField
	private Integer pc_id;

	/**
	 * 章节名称
	 */
	@DatabaseField
	private String pageName;

	/**
	 * 页码
	 */
	@DatabaseField
	private Integer pagenum;

	/**
	 * 0 阅读记录 1 书签
	 */
	@DatabaseField
	private int type;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getPid() {
		return pid;
	}

	public void setPid(Integer pid) {
		this.pid = pid;
	}

	public Integer getPc_id() {
		return pc_id;
	}

	public void setPc_id(Integer pc_id) {
		this.pc_id = pc_id;
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public Integer getPagenum() {
		return pagenum;
	}

	public void setPagenum(Integer pagenum) {
		this.pagenum = pagenum;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
