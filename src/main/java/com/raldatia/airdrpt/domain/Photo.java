/*
 * Records one photo of a damage report: its own id, the id of the report it belongs to and a URI
 * string, each set and read through plain accessors.
 */
package com.raldatia.airdrpt.domain;

import java.io.Serializable;

public class Photo implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private long _id;
	private long _damageReportId;
	private String _uri;
	
	public void setId(long id) {
		_id = id;
	}
	
	public long getId() {
		return _id;
	}
	
	public void setDamageReportId(long id) {
		_damageReportId = id;
	}
	
	public long getDamageReportId() {
		return _damageReportId;
	}
	
	public String getUri() {
		return _uri;
	}
	
	public void setUri(String uri) {
		_uri = uri;
	}
}
