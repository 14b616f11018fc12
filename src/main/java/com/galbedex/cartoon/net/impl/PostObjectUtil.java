/*
 * Implements PostObject by turning each call's arguments into form fields and posting them to an
 * ASMX web-service path under Configuration.PUBLIC_PREFIX, split between comicinterfacetwo.asmx
 * and prowebservice.asmx. Each form method builds a fresh RequestParams, converts ints to decimal
 * text, appends the fixed osType and Version pair, and hands everything to HttpUtil.post with the
 * caller's handler. These methods return nothing, so replies reach the caller only through that
 * handler. SendMsg differs: it uploads a file by a synchronous SOAP call to
 * Configuration.UPLOAD_URL and returns the reply as a string. No instance state is kept; the SOAP
 * settings live in static fields.
 */
package com.galbedex.cartoon.net.impl;

import com.galbedex.cartoon.Configuration;
import com.galbedex.cartoon.dao.bean.FileBean;
import com.galbedex.cartoon.net.PostObject;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;
import com.galbedex.cartoon.net.util.HttpUtil;
import com.galbedex.cartoon.net.util.RequestParams;

import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class PostObjectUtil implements PostObject {

	@Override
	public void SearchProList(String keys, int pageSize, int currentPage,
			String filedOrder, AsyncHttpResponseHandler asyncHttp) {
		// Fields go in under the server's names, with ints sent as decimal text; for example page
		// 3 of 20 becomes currentPage "3" and pageSize "20".
		RequestParams params = new RequestParams();
		params.put("keys", keys);
		params.put("pageSize", pageSize + "");
		params.put("currentPage", currentPage + "");
		params.put("filedOrder", filedOrder);
		// Every form-post method in this class ends its fields with this same osType and Version
		// pair.
		params.put("osType", "android");
		params.put("Version", "1.0");
		// Nothing is returned here; the server's reply can only reach the caller through
		// asyncHttp.
		HttpUtil.post(Configuration.PUBLIC_PREFIX
				+ "/comic/comicinterfacetwo.asmx/SearchProList", params,
				asyncHttp);
	}

	@Override
	public void ComicCommentOrReply(int userId, int pidStr, int reqplyUserId,
			String content, AsyncHttpResponseHandler asyncHttp) {
		RequestParams params = new RequestParams();
		params.put("userid", userId + "");
		// Argument names differ from wire names here: pidStr goes out as proid, reqplyUserId as
		// mid and content as context.
		params.put("proid", pidStr + "");
		params.put("mid", reqplyUserId + "");
		params.put("context", content);
		params.put("osType", "android");
		params.put("Version", "1.0");
		HttpUtil.post(Configuration.PUBLIC_PREFIX
				+ "/comic/prowebservice.asmx/ComicCommentOrReply", params,
				asyncHttp);
	}

	@Override
	public void ShouChangComic(int proid, int userid, int pcid, int read_pcid,
			int read_page, AsyncHttpResponseHandler asyncHttp) {
		RequestParams params = new RequestParams();
		params.put("proid", proid + "");
		params.put("userid", userid + "");
		params.put("pcid", pcid + "");
		params.put("read_pcid", read_pcid + "");
		params.put("read_page", read_page + "");
		params.put("osType", "android");
		params.put("Version", "1.0");
		HttpUtil.post(Configuration.PUBLIC_PREFIX
				+ "/comic/prowebservice.asmx/ShouChangComic", params,
				asyncHttp);
	}

	@Override
	public void CancelCollect(int proId, int userId,
			AsyncHttpResponseHandler asyncHttp) {
		RequestParams params = new RequestParams();
		params.put("proid", proId + "");
		params.put("userid", userId + "");
		params.put("osType", "android");
		params.put("Version", "1.0");
		// The method is CancelCollect but the remote operation it posts to is CancelShouchang.
		HttpUtil.post(Configuration.PUBLIC_PREFIX
				+ "/comic/prowebservice.asmx/CancelShouchang", params,
				asyncHttp);
	}

	@Override
	public void GetUpdateData(String pidStr, String updateTime,
			AsyncHttpResponseHandler asyncHttp) {
		RequestParams params = new RequestParams();
		// Appending "" leaves these strings unchanged but turns a null argument into the text
		// "null" instead of leaving the field out.
		params.put("timeStr", updateTime + "");
		params.put("idStr", pidStr + "");
		params.put("osType", "android");
		params.put("Version", "1.0");
		HttpUtil.post(Configuration.PUBLIC_PREFIX
				+ "/comic/comicinterfacetwo.asmx/GetComicByTimeId", params,
				asyncHttp);
	}

	@Override
	public void userRegister(String drive_key, String source,
			String sourcekey, String userimg, String username, int sex,
			String address, String birthday, String introduce,
			AsyncHttpResponseHandler asyncHttp) {
		RequestParams params = new RequestParams();
		params.put("drive_key", drive_key);
		params.put("source", source);
		params.put("sourcekey", sourcekey);
		params.put("userimg", userimg);
		params.put("username", username);
		params.put("sex", sex + "");
		params.put("address", address);
		params.put("birthday", birthday);
		// introduce is sent under the field name qianming; EditUserInfo maps it the same way.
		params.put("qianming", introduce);
		params.put("osType", "android");
		params.put("Version", "1.0");
		HttpUtil.post(Configuration.PUBLIC_PREFIX
				+ "/comic/comicinterfacetwo.asmx/userRegister", params,
				asyncHttp);
	}

	@Override
	public void EditUserInfo(String source, String sourcekey, String userimg,
			String username, int sex, String address, String birthday,
			String introduce, int show_twitter, int show_shouchang,
			String push_userid, String push_channel_id,
			AsyncHttpResponseHandler asyncHttp) {
		RequestParams params = new RequestParams();
		params.put("source", source);
		params.put("sourcekey", sourcekey);
		params.put("userimg", userimg);
		params.put("username", username);
		params.put("sex", sex + "");
		params.put("address", address);
		params.put("birthday", birthday);
		params.put("qianming", introduce);
		// Both show flags are sent as the decimal text of whatever int the caller passes.
		params.put("show_twitter", show_twitter + "");
		params.put("show_shouchang", show_shouchang + "");
		params.put("push_userid", push_userid);
		params.put("push_channel_id", push_channel_id);
		params.put("osType", "android");
		params.put("Version", "1.0");
		HttpUtil.post(Configuration.PUBLIC_PREFIX
				+ "/comic/comicinterfacetwo.asmx/EditUserInfo", params,
				asyncHttp);
	}

	@Override
	public void AddFeedBack(int fType, String fContent, String userContact,
			AsyncHttpResponseHandler asyncHttp) {
		RequestParams params = new RequestParams();
		params.put("fType", fType + "");
		params.put("fContent", fContent);
		// userContact goes out under the field name fContact.
		params.put("fContact", userContact);
		params.put("osType", "android");
		params.put("Version", "1.0");
		HttpUtil.post(Configuration.PUBLIC_PREFIX
				+ "/comic/prowebservice.asmx/AddFeedBack", params, asyncHttp);
	}

	@Override
	public void ProcessComicShouChangInfo(String json,
			AsyncHttpResponseHandler asyncHttp) {
		RequestParams params = new RequestParams();
		// The whole payload travels as one string field, jsonString; this method neither builds
		// nor checks the JSON.
		params.put("jsonString", json);
		params.put("osType", "android");
		params.put("Version", "1.0");
		HttpUtil.post(Configuration.PUBLIC_PREFIX
				+ "/comic/prowebservice.asmx/ProcessComicShouChangInfo",
				params, asyncHttp);
	}

	@Override
	public void SearchAsynRequestByKey(String keys,
			AsyncHttpResponseHandler asyncHttp) {
		RequestParams params = new RequestParams();
		params.put("keys", keys);
		params.put("osType", "android");
		params.put("Version", "1.0");
		HttpUtil.post(Configuration.PUBLIC_PREFIX
				+ "/comic/prowebservice.asmx/SearchAsynRequestByKey", params,
				asyncHttp);
	}

	/**
	 * NAMESPACE and METHOD_NAME together name the SOAP request element, so UserAvatarUploadByXML
	 * is the remote operation SendMsg calls.
	 */
	private static String NAMESPACE = "http://tempuri.org";
	private static String METHOD_NAME = "UserAvatarUploadByXML";
	/**
	 * SOAP_ACTION stays null and is passed as is to HttpTransportSE.call.
	 */
	private static String SOAP_ACTION = null;

	/**
	 * 上传
	 * 
	 * @param bean 上传的文件
	 * @param id 用户id
	 * @param waterType iswater参数
	 * @return 服务器返回结果，出错时为null
	 */
	@Override
	public String SendMsg(FileBean bean, String id, boolean waterType) {
		// rtn stays null unless every step below completes, which is how failure reaches the
		// caller; the transport waits up to 60 * 1000 ms, that is 60 seconds.
		String rtn = null;
		try {
			// 创建一个soap object
			SoapObject soapObject = new SoapObject(NAMESPACE, METHOD_NAME);
			// 设置参数，按参数顺序，与.NET服务器提供的接口保持一致。
			soapObject.addProperty("fileName", bean.getFileName());
			soapObject.addProperty("userid", id);
			soapObject.addProperty("upImg", bean.getFileContent());
			// waterType is boxed so the envelope serializes it as a Boolean property.
			soapObject.addProperty("iswater", Boolean.valueOf(waterType));
			// 实例化SoapSerializationEnvelope，使用SOAP 1.1版本(110)
			SoapSerializationEnvelope soapRequest = new SoapSerializationEnvelope(
					110);
			// With dotNet false, ksoap2 does not apply its .NET-specific serialization to the
			// request.
			soapRequest.dotNet = false;
			soapRequest.encodingStyle = "UTF-8";
			soapRequest.setOutputSoapObject(soapObject);
			// Registering MarshalBase64 lets the envelope write byte-array property values as
			// base64 text.
			new MarshalBase64().register(soapRequest);
			// createTransport注册服务
			HttpTransportSE aht = new HttpTransportSE(
					Configuration.UPLOAD_URL, 60 * 1000);
			// 请求
			aht.call(SOAP_ACTION, soapRequest);
			// 接收返回
			Object result = soapRequest.getResponse();
			// String.valueOf turns a null response into the text "null", so a non-null rtn does
			// not guarantee the server sent a value.
			rtn = String.valueOf(result);
		} catch (Exception e) {
			// Any exception, such as a network error, timeout or SOAP fault, is printed and
			// swallowed, leaving rtn null.
			System.out.println("e:" + e.getMessage());
			e.printStackTrace();
		}
		return rtn;
	}

	@Override
	public void AppStatis(String app_key, String drive_key,
			AsyncHttpResponseHandler asyncHttp) {
		RequestParams params = new RequestParams();
		// AppStatis and UpdateLastTime both identify the device by drive_key, the same field
		// userRegister sends.
		params.put("app_key", app_key);
		params.put("drive_key", drive_key);
		params.put("osType", "android");
		params.put("Version", "1.0");
		HttpUtil.post(Configuration.PUBLIC_PREFIX
				+ "/comic/comicinterfacetwo.asmx/AppStatis", params, asyncHttp);
	}

	@Override
	public void UpdateLastTime(String drive_key,
			AsyncHttpResponseHandler asyncHttp) {
		RequestParams params = new RequestParams();
		params.put("drive_key", drive_key);
		params.put("osType", "android");
		params.put("Version", "1.0");
		HttpUtil.post(Configuration.PUBLIC_PREFIX
				+ "/comic/comicinterfacetwo.asmx/UpdateLastTime", params, asyncHttp);
	}
}
