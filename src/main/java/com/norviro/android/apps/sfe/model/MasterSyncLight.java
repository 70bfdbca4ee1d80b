/*
 * Serializable holder of three maps keyed by string: inserts maps to lists of String arrays, while
 * updates and deletes map to lists of Long values. Each map is null until its setter runs, and the
 * setters keep the caller's map by reference rather than copying it.
 */
package com.norviro.android.apps.sfe.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MasterSyncLight implements Serializable {

	private static final long serialVersionUID = -5287185980718272368L;

	private Map<String, List<String[]>> inserts;
	private Map<String, List<Long>> updates;
	private Map<String, List<Long>> deletes;

	public Map<String, List<String[]>> getInserts() {
		return inserts;
	}

	public void setInserts(Map<String, List<String[]>> inserts) {
		this.inserts = inserts;
	}

	public Map<String, List<Long>> getUpdates() {
		return updates;
	}

	public void setUpdates(Map<String, List<Long>> updates) {
		this.updates = updates;
	}

	public Map<String, List<Long>> getDeletes() {
		return deletes;
	}

	public void setDeletes(Map<String, List<Long>> deletes) {
		this.deletes = deletes;
	}
}
