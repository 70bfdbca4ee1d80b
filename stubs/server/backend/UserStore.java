// A small replacement of the app's backend, written from the app's callers only (the real server
// can't be had). This file: what one user uploaded through sync, kept in memory for the life of
// the process, and how an upload is applied.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class UserStore {

	/**
	 * The uploaded lists, parents first: list name in MasterSync, type name the app knows
	 * (MasterSyncExecutor.getClassForType), parent type, parent reference field, parent local id
	 * field, whether the parent may be absent, prefix of new reference ids.
	 */
	static final String[][] SYNC_TYPES = {
			{"doctorVisits", "DOCTOR_VISIT", null, null, null, null, "DV"},
			{"chemistVisits", "CHEMIST_VISIT", null, null, null, null, "CV"},
			{"stockistVisits", "STOCKIST_VISIT", null, null, null, null, "SV"},
			{"doctorVisitBrands", "VISIT_BRAND", "DOCTOR_VISIT", "doctorVisitRefId", "doctorVisitLocalRefId", null, "DVB"},
			{"doctorVisitPobs", "DOCTOR_VISIT_POB", "DOCTOR_VISIT", "doctorVisitRefId", "doctorVisitLocalRefId", null, "DVP"},
			{"doctorVisitUtilities", "DOCTOR_UTILITIES", "DOCTOR_VISIT", "doctorVisitRefId", "doctorVisitLocalRefId", null, "DVU"},
			{"chemistVisitDoctorRxs", "CHEMIST_VISIT_RX", "CHEMIST_VISIT", "chemistVisitRefId", "chemistVisitLocalRefId", null, "CVR"},
			{"chemistVisitPobs", "CHEMIST_VISIT_POB", "CHEMIST_VISIT", "chemistVisitRefId", "chemistVisitLocalRefId", null, "CVP"},
			{"stockistVisitStocks", "STOCKIST_VISIT_SALES", "STOCKIST_VISIT", "stockistVisitRefId", "stockistVisitLocalRefId", null, "SVS"},
			{"nonCallActivities", "NON_CALL_ACTVITIES", "DOCTOR_VISIT", "doctorVisitRefId", "doctorVisitLocalRefId", "optional", "NCA"},
			{"stockDetails", "STOCK_DETAILS", "CHEMIST_VISIT", "activityRefId", "activityId", null, "SD"}};

	/** Device-local link fields, dropped when rows go back to a device. */
	static final String[] LOCAL_FIELDS = {"id", "operation", "doctorVisitLocalRefId", "chemistVisitLocalRefId",
			"stockistVisitLocalRefId", "activityId", "openingDate", "closingDate"};

	interface RefSource {
		String next(String prefix);
	}

	/** type name -> reference id -> stored row */
	private final Map<String, LinkedHashMap<String, JsonObject>> rows = new HashMap<String, LinkedHashMap<String, JsonObject>>();

	/** type name -> device local id -> reference id, for children sent with their parent's local id */
	private final Map<String, Map<Long, String>> localRefs = new HashMap<String, Map<Long, String>>();

	/** survey answers by answerID ("surveyId|doctorId") */
	final LinkedHashMap<String, JsonObject> surveyAnswers = new LinkedHashMap<String, JsonObject>();

	LinkedHashMap<String, JsonObject> table(String type) {
		LinkedHashMap<String, JsonObject> t = rows.get(type);
		if (t == null) {
			t = new LinkedHashMap<String, JsonObject>();
			rows.put(type, t);
		}
		return t;
	}

	private Map<Long, String> locals(String type) {
		Map<Long, String> m = localRefs.get(type);
		if (m == null) {
			m = new HashMap<Long, String>();
			localRefs.put(type, m);
		}
		return m;
	}

	/**
	 * The device has just been sent its transactions again and stores them under new local ids, so
	 * the local ids seen before mean nothing any more.
	 */
	void forgetLocalIds() {
		localRefs.clear();
	}

	static JsonObject newResult() {
		JsonObject result = new JsonObject();
		result.add("inserts", new JsonObject());
		result.add("updates", new JsonObject());
		result.add("deletes", new JsonObject());
		return result;
	}

	private static void addTo(JsonObject result, String kind, String type, JsonElement value) {
		JsonObject map = result.getAsJsonObject(kind);
		JsonArray list = map.getAsJsonArray(type);
		if (list == null) {
			list = new JsonArray();
			map.add(type, list);
		}
		list.add(value);
	}

	private static JsonArray pair(long localId, String ref) {
		JsonArray p = new JsonArray();
		p.add(new JsonPrimitive(String.valueOf(localId)));
		p.add(new JsonPrimitive(ref));
		return p;
	}

	/**
	 * Applies one MasterSync upload by each row's operation (0 insert, 1 update, -1 delete) and
	 * returns the result the app applies: inserts as [local id, reference id], updates and deletes
	 * as local ids. A row whose parent can't be found is neither stored nor answered.
	 */
	JsonObject applySync(JsonObject body, RefSource refs) {
		JsonObject result = newResult();
		for (String[] t : SYNC_TYPES) {
			String type = t[1];
			for (JsonElement e : Json.arr(body, t[0])) {
				if (!e.isJsonObject()) {
					continue;
				}
				JsonObject item = e.getAsJsonObject();
				long localId = Json.num(item, "id");
				long op = Json.num(item, "operation");
				String ref = Json.str(item, "referenceId");
				if (op == -1) {
					if (Json.has(ref)) {
						table(type).remove(ref);
					}
					addTo(result, "deletes", type, new JsonPrimitive(localId));
					continue;
				}
				if (t[2] != null && !resolveParent(item, t)) {
					continue;
				}
				JsonObject row = Json.copy(item);
				row.remove("id");
				row.remove("operation");
				row.addProperty("synced", 1);
				row.addProperty("deleted", 0);
				if (op == 0) {
					ref = refs.next(t[6]);
					row.addProperty("referenceId", ref);
					table(type).put(ref, row);
					locals(type).put(localId, ref);
					addTo(result, "inserts", type, pair(localId, ref));
				} else if (Json.has(ref)) {
					table(type).put(ref, row);
					locals(type).put(localId, ref);
					addTo(result, "updates", type, new JsonPrimitive(localId));
				}
			}
		}
		return result;
	}

	/**
	 * Fills the parent reference from the parent's local id when the device did not know it yet.
	 * False when the row names a parent that can't be found.
	 */
	private boolean resolveParent(JsonObject item, String[] t) {
		if (Json.has(Json.str(item, t[3]))) {
			return true;
		}
		long parentLocal = Json.num(item, t[4]);
		String parentRef = parentLocal > 0 ? locals(t[2]).get(parentLocal) : null;
		if (parentRef != null) {
			item.addProperty(t[3], parentRef);
			return true;
		}
		return t[5] != null && parentLocal <= 0;
	}

	/**
	 * Applies uploaded survey answers: a new answer is stored under its answerID, which becomes its
	 * reference id.
	 */
	JsonObject applySurveyAnswers(JsonObject body, RefSource refs) {
		JsonObject result = newResult();
		for (JsonElement e : Json.arr(body, "answerList")) {
			if (!e.isJsonObject()) {
				continue;
			}
			JsonObject item = e.getAsJsonObject();
			long localId = Json.num(item, "id");
			long op = Json.num(item, "operation");
			String ref = Json.str(item, "referenceId");
			String answerId = Json.str(item, "answerID");
			if (op == -1) {
				surveyAnswers.remove(Json.has(ref) ? ref : answerId);
				addTo(result, "deletes", "SURVEY_ANSWERS", new JsonPrimitive(localId));
				continue;
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("answerID", answerId);
			answer.addProperty("surveyAnswerJson", Json.str(item, "surveyAnswerJson"));
			if (op == 0) {
				ref = Json.has(answerId) ? answerId : refs.next("SA");
				surveyAnswers.put(ref, answer);
				addTo(result, "inserts", "SURVEY_ANSWERS", pair(localId, ref));
			} else if (Json.has(ref)) {
				surveyAnswers.put(ref, answer);
				addTo(result, "updates", "SURVEY_ANSWERS", new JsonPrimitive(localId));
			}
		}
		return result;
	}

	/** A stored row as it goes back to a device: synced, without device-local fields. */
	static JsonObject out(JsonObject row) {
		JsonObject o = Json.copy(row);
		for (String f : LOCAL_FIELDS) {
			o.remove(f);
		}
		o.addProperty("synced", 1);
		o.addProperty("deleted", 0);
		return o;
	}

	/** The stored rows of a type whose field equals value. */
	List<JsonObject> children(String type, String field, String value) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (Iterator<JsonObject> it = table(type).values().iterator(); it.hasNext(); ) {
			JsonObject row = it.next();
			if (Json.has(value) && value.equals(Json.str(row, field))) {
				list.add(row);
			}
		}
		return list;
	}

	/** Everything stored, for a test to look at. */
	JsonObject snapshot() {
		JsonObject o = new JsonObject();
		for (Map.Entry<String, LinkedHashMap<String, JsonObject>> t : rows.entrySet()) {
			o.add(t.getKey(), Json.array(t.getValue().values()));
		}
		o.add("SURVEY_ANSWERS", Json.array(surveyAnswers.values()));
		return o;
	}
}
