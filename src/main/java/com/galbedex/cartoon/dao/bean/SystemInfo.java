package com.galbedex.cartoon.dao.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 系统信息（版本、升级、关于、启动页及下载目录设置），只保存一行
 */
public class SystemInfo implements Serializable {

	private static final long serialVersionUID = 2777343426607531L;

	/**
	 * 服务器编号（主键）
	 */
	@DatabaseField(id = true)
	private int id;

	/**
	 * 关于我们：官方网站#新浪微博#商务合作
	 */
	@DatabaseField
	private String about;

	/**
	 * 安装包大小
	 */
	@DatabaseField
	private String apk_size;

	/**
	 * 安装包下载地址
	 */
	@DatabaseField
	private String apk_url;

	/**
	 * 版权信息
	 */
	@DatabaseField
	private String copyright;

	/**
	 * 版本说明（阅读加载页为提示文字）
	 */
	@DatabaseField
	private String description;

	/**
	 * 阅读加载页为 "文字=漫画id"
	 */
	@DatabaseField
	private String improver;

	/**
	 * 系统类型
	 */
	@DatabaseField
	private String ostype;

	/**
	 * 最新版本号，如 "1.2"
	 */
	@DatabaseField
	private String version;

	/**
	 * 推荐页默认显示的页
	 */
	@DatabaseField
	private Integer tab_show;

	/**
	 * 默认启动页
	 */
	@DatabaseField
	private int maintab_show;

	/**
	 * 是否使用移动网络 0使用 1不使用
	 */
	@DatabaseField
	private int is_use_net;

	/**
	 * 下载目录
	 */
	@DatabaseField
	private String downpath;

	/**
	 * 下载目录相对路径
	 */
	@DatabaseField
	private String path;

	/**
	 * 下载目录所在的存储根目录
	 */
	@DatabaseField
	private String prefixpath;

	/**
	 * 是否显示新浪微博登录
	 */
	@DatabaseField
	private boolean is_login;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAbout() {
		return about;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	public String getApk_size() {
		return apk_size;
	}

	public void setApk_size(String apk_size) {
		this.apk_size = apk_size;
	}

	public String getApk_url() {
		return apk_url;
	}

	public void setApk_url(String apk_url) {
		this.apk_url = apk_url;
	}

	public String getCopyright() {
		return copyright;
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImprover() {
		return improver;
	}

	public void setImprover(String improver) {
		this.improver = improver;
	}

	public String getOstype() {
		return ostype;
	}

	public void setOstype(String ostype) {
		this.ostype = ostype;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Integer getTab_show() {
		return tab_show;
	}

	public void setTab_show(Integer tab_show) {
		this.tab_show = tab_show;
	}

	public int getMaintab_show() {
		return maintab_show;
	}

	public void setMaintab_show(int maintab_show) {
		this.maintab_show = maintab_show;
	}

	public int getIs_use_net() {
		return is_use_net;
	}

	public void setIs_use_net(int is_use_net) {
		this.is_use_net = is_use_net;
	}

	public String getDownpath() {
		return downpath;
	}

	public void setDownpath(String downpath) {
		this.downpath = downpath;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPrefixpath() {
		return prefixpath;
	}

	public void setPrefixpath(String prefixpath) {
		this.prefixpath = prefixpath;
	}

	public boolean isIs_login() {
		return is_login;
	}

	public void setIs_login(boolean is_login) {
		this.is_login = is_login;
	}
}
