package com.raldatia.airdrpt.domain;

import java.io.Serializable;

/**
 * An airplane family. Two airplanes are equal when their ids are, so a report's restored or
 * re-queried copy still matches the row picked in the list.
 */
public class Airplane implements Serializable {
	private static final long serialVersionUID = 1L;

	private long _id;
	private String _key;
	private String _name;
	/**
	 * A resource name with its type, such as "drawable/learjet".
	 */
	private String _nameDrawableUri;

	public Airplane(long id, String key, String name, String nameDrawableUri) {
		_id = id;
		_key = key;
		_name = name;
		_nameDrawableUri = nameDrawableUri;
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

	public String getName() {
		return _name;
	}

	public String getNameDrawableUri() {
		return _nameDrawableUri;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Airplane && ((Airplane) o).getId() == _id;
	}

	@Override
	public int hashCode() {
		return Long.valueOf(_id).hashCode();
	}
}
