/*
 * Turns Java objects into JSON strings with two Gson instances built once per ToJsonUtil.
 * finalGson serves the plain toJson overloads and is handed out by getFinalGson; dateGson, with
 * DateSerializerUtils registered, serves toJsonDate so Date values become millisecond numbers. The
 * list overloads choose a TypeToken from a class-name string and return null for any name they
 * don't know.
 */
package com.galbedex.cartoon.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.dao.bean.CatalogueOfList;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 将Java对象转换成Json工具类
 */
public class ToJsonUtil {
	/**
	 * finalGson writes Dates in Gson's default form. The Date methods use dateGson, built once from
	 * the builder with DateSerializerUtils registered.
	 */
	private final Gson finalGson;
	private final GsonBuilder gsonBuilder;
	private final Gson dateGson;
	{
		finalGson = new Gson();
		gsonBuilder = new GsonBuilder();
		dateGson = gsonBuilder.registerTypeAdapter(Date.class, new DateSerializerUtils()).setDateFormat(DateFormat.LONG).create();
	}
	
	public Gson getFinalGson() {
		return finalGson;
	}
	
	/**
	 * 将数组参数转换成Json字符串，空集合返回null
	 * @param list
	 * @return
	 */
	public String toJson(List<String> list){
		String json = null;
		if(list!=null && list.size() > 0)
			json = finalGson.toJson(list);
		return json;
	}
	
	/**
	 * 将map转换成Json字符串，空map返回null
	 * @param map
	 * @return
	 */
	public String toJson(Map map){
		String json = null;
		if(map!=null && map.size() > 0)
			json = finalGson.toJson(map);
		return json;
	}
	
	/**
	 * 将Java对象转换成Json
	 * @param javaArrays
	 * @return
	 */
	public String toJson(Object javaArrays){
		return finalGson.toJson(javaArrays);
	}
	
	/**
	 * 将含有Date形式的Java对象转换成Json字符串
	 * @param object
	 * @return
	 */
	public String toJsonDate(Object object){
		String json = dateGson.toJson(object);
		return json;
	}
	
	/**
	 * 将含有Date形式的,List集合对象转换成Json字符串
	 * @param tojsonlist
	 * @param classname
	 * @return
	 */
	public String toJsonDate(List tojsonlist,String classname){
		String json = null;
		Type type = null;
		if(classname.equals("DateBean")){
			type = new TypeToken<List<DateBean>>(){}.getType();
			json = dateGson.toJson(tojsonlist, type);
		}
		return json;
	}
	
	/**
	 * 将Java对象集合转换成Json
	 * @param tojsonlist
	 * @param classname
	 * @return
	 */
	public String toJson(List tojsonlist,String classname){
		Type type = null;
		String json =null;
		if(classname.equals("DateBean")){
			type = new TypeToken<List<DateBean>>(){}.getType();
			json = finalGson.toJson(tojsonlist, type);
		}else if(classname.equals("Map")){
			type = new TypeToken<List<Map>>(){}.getType();
			json = finalGson.toJson(tojsonlist, type);
		}else if(classname.equals("CatalogueOfList")){
			type = new TypeToken<List<CatalogueOfList>>(){}.getType();
			json = finalGson.toJson(tojsonlist, type);
		}
		return json;
	}

	public static void main(String[] args) {

		Map map  = new HashMap();
		map.put("proid", "88");
		map.put("userid", "78");
		map.put("pcid",  "240");
		map.put("read_pcid", "240");
		map.put("read_page", "17200");
		
		List<Map> lists = new ArrayList<Map>();
		for (int i = 0; i < 3; i++) {
			// The same map object is added three times, so the JSON array repeats one object three
			// times.
			lists.add(map);
		}
		String json  = FactoryManager.getToJson().toJson(lists,"Map");
		// Each quote is printed with a backslash before it, for example "proid" prints as
		// \"proid\".
		System.out.println(json.replace("\"", "\\\""));
	}
}
