/*
 * Writes each Date as a JSON number holding its milliseconds since the epoch, so new Date(1000)
 * becomes 1000; ToJsonUtil registers it on its date Gson.
 */
package com.galbedex.cartoon.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * 用于日期格式化为long值
 */
public class DateSerializerUtils implements JsonSerializer<Date>{

	@Override
	public JsonElement serialize(Date date, Type type,
			JsonSerializationContext content) {
		return new JsonPrimitive(date.getTime());
	}
}
