package com.galbedex.cartoon.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * 将long值还原为日期（DateSerializerUtils 的反向）
 */
public class DateDeserializerUtils implements JsonDeserializer<Date> {

	/**
	 * Reads epoch milliseconds: 1500 becomes a Date 1500 ms after the epoch.
	 */
	@Override
	public Date deserialize(JsonElement json, Type type,
			JsonDeserializationContext context) throws JsonParseException {
		return new Date(json.getAsJsonPrimitive().getAsLong());
	}
}
