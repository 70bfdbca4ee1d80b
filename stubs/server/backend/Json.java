// A small replacement of the app's backend, written from the app's callers only (the real server
// can't be had). This file: helpers for working on Gson trees generically.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Json {

	static final Gson GSON = new Gson();

	private static final Pattern RELATIVE = Pattern.compile("^\\$\\{(date|millis):([+-]?\\d+)\\}$");

	private Json() {
	}

	static JsonElement parse(String text) {
		if (text == null || text.trim().isEmpty()) {
			return JsonNull.INSTANCE;
		}
		return new JsonParser().parse(text);
	}

	static JsonObject copy(JsonObject o) {
		return parse(o.toString()).getAsJsonObject();
	}

	static JsonArray arr(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	static JsonObject obj(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
	}

	/** The member as text, or "" when it is missing or null. */
	static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
	}

	/** The member as a number, or 0 when it is missing, null or not a number. */
	static long num(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		if (e == null || !e.isJsonPrimitive()) {
			return 0;
		}
		try {
			return e.getAsJsonPrimitive().isBoolean() ? (e.getAsBoolean() ? 1 : 0) : (long) e.getAsDouble();
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	static boolean has(String s) {
		return s != null && !s.isEmpty();
	}

	static JsonArray array(Iterable<? extends JsonElement> items) {
		JsonArray a = new JsonArray();
		for (JsonElement e : items) {
			a.add(e);
		}
		return a;
	}

	static JsonPrimitive text(String s) {
		return new JsonPrimitive(s);
	}

	/** Finds the object of list whose member key equals value. */
	static JsonObject find(JsonArray list, String key, String value) {
		for (JsonElement e : list) {
			if (e.isJsonObject() && value != null && value.equals(str(e.getAsJsonObject(), key))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static long midnight(LocalDate day) {
		return day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	static LocalDate day(long millis) {
		return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	/**
	 * A copy of the tree in which every string "${date:+N}" is the date N days from today as
	 * yyyy-MM-dd and every "${millis:+N}" that day's local midnight in epoch ms.
	 */
	static JsonElement expandDates(JsonElement e, LocalDate today) {
		if (e.isJsonObject()) {
			JsonObject out = new JsonObject();
			for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
				out.add(m.getKey(), expandDates(m.getValue(), today));
			}
			return out;
		}
		if (e.isJsonArray()) {
			JsonArray out = new JsonArray();
			for (JsonElement item : e.getAsJsonArray()) {
				out.add(expandDates(item, today));
			}
			return out;
		}
		if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
			Matcher m = RELATIVE.matcher(e.getAsString());
			if (m.matches()) {
				LocalDate d = today.plusDays(Long.parseLong(m.group(2).replace("+", "")));
				return "date".equals(m.group(1)) ? new JsonPrimitive(d.toString()) : new JsonPrimitive(midnight(d));
			}
		}
		return e;
	}
}
