package com.mz.platform.base;

import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

/** One page of a paged list: the page's index, its items and what else the server sends. */
public class PageBean<T> extends BaseBean {

	private static final long serialVersionUID = 1L;

	public int PageIndex;
	public List<T> PageData;
	/** Kept as parsed JSON, so that its toString() is the JSON text its readers parse again. */
	@JsonAdapter(AsJson.class)
	public Object ExtraData;

	static final class AsJson extends TypeAdapter<Object> {
		@Override
		public void write(JsonWriter out, Object value) throws IOException {
			TypeAdapters.JSON_ELEMENT.write(out, value instanceof JsonElement ? (JsonElement) value : new com.google.gson.Gson().toJsonTree(value));
		}

		@Override
		public Object read(JsonReader in) throws IOException {
			JsonElement json = TypeAdapters.JSON_ELEMENT.read(in);
			return json.isJsonNull() ? null : json;
		}
	}
}
