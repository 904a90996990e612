/*
 * Converts objects to and from JSON with Gson and turns Gson syntax failures into a checked
 * JsonException.
 */
package com.microchip.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

public class Json {

	private Json() {
	}

	/**
	 * One shared instance serves toJson and fromJson.
	 */
	public static final Gson gson = new Gson();

	public static <T> String toJson(T obj) {
		return gson.toJson(obj);
	}

	public static <T> String toPrettyJson(T obj) {
		// This local shadows the shared field, and a new pretty-printing Gson is built on every
		// call.
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		return gson.toJson(obj);
	}

	public static <T> T fromJson(String s, Class<T> clazz) throws JsonException {
		try {
			return gson.fromJson(s, clazz);
		} catch (JsonSyntaxException ex) {
			throw new JsonException(ex);
		}
	}

	public static class JsonException extends Exception {
		private static final long serialVersionUID = 1L;

		/**
		 * The private constructor means only Json creates this exception, with the Gson error as
		 * its cause.
		 */
		private JsonException(Throwable ex) {
			super(ex);
		}

	}

}
