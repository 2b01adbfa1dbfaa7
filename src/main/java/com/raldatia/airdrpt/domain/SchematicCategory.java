/*
 * Holds one schematic category row with an id, a key and a display text; only the id can be
 * changed after construction.
 */
package com.raldatia.airdrpt.domain;

public class SchematicCategory {

	private long _id;
	private String _key;
	private String _category;

	public SchematicCategory(long id, String key, String category) {
		_id = id;
		_key = key;
		_category = category;
	}

	public long getId() {
		return _id;
	}

	public void setId(long id) {
		_id = id;
	}

	public String getKey() {
		return _key;
	}

	public String getCategory() {
		return _category;
	}
}
