/*
 * Turns JSON text into Java objects with two Gson instances built once per FromJsonUtil in the
 * instance initializer. finalGson handles plain classes and the typed lists chosen by class name
 * in fromJson; dateGson, which carries a registered Date adapter, handles fromJsonDate,
 * fromJsonDateList and jsonToBean. The class-name methods map a fixed set of strings to a
 * TypeToken so Gson keeps the element type, and a name outside that set yields null. Errors are
 * handled differently per method: fromJsonIm prints and returns null, fromJsonIm1 lets the
 * exception through, and fromJson wraps it in BearException.
 */
package com.galbedex.cartoon.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.galbedex.cartoon.dao.bean.Cartoon;
import com.galbedex.cartoon.dao.bean.CartoonDownload;
import com.galbedex.cartoon.dao.bean.CartoonType;
import com.galbedex.cartoon.dao.bean.Catalogue;
import com.galbedex.cartoon.dao.bean.CatalogueOfList;
import com.galbedex.cartoon.dao.bean.CatalogueSubitem;
import com.galbedex.cartoon.dao.bean.CatalogueType;
import com.galbedex.cartoon.dao.bean.FeedBack;
import com.galbedex.cartoon.dao.bean.HouseCartoon;
import com.galbedex.cartoon.dao.bean.ReView;
import com.galbedex.cartoon.dao.bean.UserSystem;
import com.galbedex.cartoon.util.BearException;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Json文件格式转变成Java对象工具类
 */
public class FromJsonUtil {
	/**
	 * The plain Gson has no Date adapter. The Date calls use dateGson, built once from the builder
	 * with DateDeserializerUtils registered.
	 */
	private final Gson finalGson;
	private final GsonBuilder gsonBuilder;
	private final Gson dateGson;
	{
		finalGson = new Gson();
		gsonBuilder = new GsonBuilder();
		dateGson = gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializerUtils()).setDateFormat(DateFormat.LONG).create();
	}
	
	/**
	 * 用Json转换java对象，出错时返回null
	 */
	public Object fromJsonIm(String json,Class pojoclass){
		Object object=null;
		try {
			// Any parse failure is printed and swallowed here, so a null result can come from bad
			// input as well as from JSON that is itself null.
			object=finalGson.fromJson(json, pojoclass);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;  
	}
	
	/**
	 * 用Json转换java对象
	 * @throws Exception
	 */
	public Object fromJsonIm1(String json,Class pojoclass) throws Exception{
		return finalGson.fromJson(json, pojoclass);
	}
	
	/**
	 * 将返回的Json格式转换成List类型（集合类型）
	 * @throws BearException
	 */
	public List fromJson(String json,String classname) throws BearException{
		List list =null;
		try {
			if(classname.equals("String")){
				Type type = new TypeToken<List<String>>(){}.getType();
				list = finalGson.fromJson(json,type);
			}else if(classname.equals("DateBean")){
				// DateBean lists here go through finalGson, which has no registered Date adapter,
				// unlike fromJsonDateList.
				Type type = new TypeToken<List<DateBean>>(){}.getType();
				list = finalGson.fromJson(json,type);
			}else if(classname.equals("Cartoon")){
				Type type = new TypeToken<List<Cartoon>>(){}.getType();
				list = finalGson.fromJson(json,type);
			}else if(classname.equals("CartoonType")){
				Type type = new TypeToken<List<CartoonType>>(){}.getType();
				list = finalGson.fromJson(json,type);
			}else if(classname.equals("Catalogue")){
				Type type = new TypeToken<List<Catalogue>>(){}.getType();
				list = finalGson.fromJson(json,type);
			}else if(classname.equals("CatalogueType")){
				Type type = new TypeToken<List<CatalogueType>>(){}.getType();
				list = finalGson.fromJson(json,type);
			}else if(classname.equals("UserSystem")){
				Type type = new TypeToken<List<UserSystem>>(){}.getType();
				list = finalGson.fromJson(json,type);
			}else if(classname.equals("ReView")){
				Type type = new TypeToken<List<ReView>>(){}.getType();
				list = finalGson.fromJson(json,type);
			}else if(classname.equals("CatalogueSubitem")){
				Type type = new TypeToken<List<CatalogueSubitem>>(){}.getType();
				list = finalGson.fromJson(json,type);
			}else if(classname.equals("HouseCartoon")){
				Type type = new TypeToken<List<HouseCartoon>>(){}.getType();
				list = finalGson.fromJson(json,type);
			}else if(classname.equals("FeedBack")){
				Type type = new TypeToken<List<FeedBack>>(){}.getType();
				list = finalGson.fromJson(json,type);
			}else if(classname.equals("CartoonDownload")){
				Type type = new TypeToken<List<CartoonDownload>>(){}.getType();
				list = finalGson.fromJson(json,type);
			}else if(classname.equals("CatalogueOfList")){
				Type type = new TypeToken<List<CatalogueOfList>>(){}.getType();
				list = finalGson.fromJson(json,type);
			}
		
		} catch (Exception e) {
			e.printStackTrace();
			throw new BearException("数据解析出错，请稍后再试！");
		}
		return list;
	}
	
	/**
	 * 始终返回null
	 */
	public Map fromMapJson(String json,String classname) throws Exception{
		return null;
	}
	
	/**
	 * 用Json转换java对象（含有Date类型）
	 */
	public Object fromJsonDate(String json,String classname){
		// Only "DateBean" sets a target type. classname must not be null.
		Type type = null;
		if(classname.equals("DateBean")){
			type = new  TypeToken<DateBean>(){}.getType();
		}else if(classname.equals("Bookmark")){
			
		}
		Object object = dateGson.fromJson(json, type);
		return object;
	}
	
	/**
	 * 将返回的集合类型的Json格式转换成List类型（含有Date类型的集合类型）
	 */
	public List fromJsonDateList(String json,String classname){
		Type type = null;
		List list = null;
		
		// Only "DateBean" is parsed; "Bookmark" and every other name return null without reading
		// json.
		if(classname.equals("DateBean")){
			type = new  TypeToken<List<DateBean>>(){}.getType();
			list = dateGson.fromJson(json.toString(), type);
		}else if(classname.equals("Bookmark")){
			
		}
		return list;
	}
	
	/**
	 * 将Json字符串转换成Bean对象实体
	 * @param jsonStr
	 * @param cl
	 * @return
	 */
	public Object jsonToBean(String jsonStr,Class<?> cl){
		// Dates in jsonStr are read by DateDeserializerUtils.
		Object obj = null;
		if(dateGson!=null){
			obj = dateGson.fromJson(jsonStr, cl);
		}
		return obj;
	}
	
	/**
	 * Only builds an instance, which runs the initializer and creates both Gson objects.
	 */
	public static void main(String[] args) throws Exception {
		FromJsonUtil fromJsonUtil = new FromJsonUtil();
	}
}
