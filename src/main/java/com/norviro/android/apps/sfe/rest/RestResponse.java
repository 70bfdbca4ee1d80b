package com.norviro.android.apps.sfe.rest;

import java.util.List;
import java.util.Map;

/**
 * The server's answer to sync and feedback calls. The result maps a type name to the rows the
 * server handled: inserts as {local id, reference id} pairs, updates and deletes as local ids.
 */
public class RestResponse {

	private Result result;

	public Result getResult() {
		return result;
	}

	public static class Result {

		private Map<String, List<String[]>> inserts;

		private Map<String, List<Long>> updates;

		private Map<String, List<Long>> deletes;

		public Map<String, List<String[]>> getInserts() {
			return inserts;
		}

		public Map<String, List<Long>> getUpdates() {
			return updates;
		}

		public Map<String, List<Long>> getDeletes() {
			return deletes;
		}
	}
}
