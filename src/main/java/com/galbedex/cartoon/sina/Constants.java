/*
 * Fixed values for Weibo authorization: the app key, the redirect URL, and the permission scope as
 * one comma-joined string.
 */
package com.galbedex.cartoon.sina;

public interface Constants {

	public static final String APP_KEY = "YOUR_APP_KEY";

	public static final String REDIRECT_URL = "http://www.sina.com";

	// 授权时申请的权限集合
	public static final String SCOPE = "email," + // 邮箱
	"direct_messages_read," + // 我的私信
	"direct_messages_write," + // 我的私信
	"friendships_groups_read," +
	"friendships_groups_write," +
	"statuses_to_me_read," +
	"invitation_write"; // 微博邀请函
}
