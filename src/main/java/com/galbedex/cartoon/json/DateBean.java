package com.galbedex.cartoon.json;

import java.util.Date;

/**
 * 含有Date类型字段的实体（日期以long值传输）
 */
public class DateBean {

	/**
	 * 日期
	 */
	private Date date;

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
