package com.raldatia.airdrpt.domain;

import java.io.Serializable;

/**
 * A model of an airplane family; the code is what the serial rules and the PDF use.
 */
public class Model implements Serializable {
	private static final long serialVersionUID = 1L;

	private long _id;
	private long _airplaneId;
	private String _name;
	private String _code;

	public Model(long id, long airplaneId, String name, String code) {
		_id = id;
		_airplaneId = airplaneId;
		_name = name;
		_code = code;
	}

	public long getId() {
		return _id;
	}

	public void setId(long id) {
		_id = id;
	}

	public long getAirplaneId() {
		return _airplaneId;
	}

	public String getName() {
		return _name;
	}

	public String getCode() {
		return _code;
	}
}
