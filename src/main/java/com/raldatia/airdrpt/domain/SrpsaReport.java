/*
 * Holds the fields of an SrpsaReport and links it to a damage report through damageReportId, not
 * through an object reference. Apart from the two ids, every field is a String, including hours,
 * landings and dates, so no value is parsed, checked or formatted here. A blank or null entry is
 * kept exactly as set, and each field has one setter and one getter that store and return it
 * unchanged.
 */
package com.raldatia.airdrpt.domain;

import java.io.Serializable;

public class SrpsaReport implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Both ids are long primitives and read as 0 until set.
	 */
	private long _id;
	/**
	 * Holds a DamageReport id by value only; nothing here checks that such a report exists or
	 * keeps this in step with DamageReport's own reference to this object.
	 */
	private long _damageReportId;
	private String _email;
	private String _srpsaNumber;
	private String _originatorContact;
	private String _phone;
	private String _cell;
	/**
	 * These aircraft fields repeat data that DamageReport also holds, such as serial, location and
	 * hours, but nothing here copies or syncs them. Hours are text here, while DamageReport keeps
	 * flight hours as an int.
	 */
	private String _acSerial;
	private String _acLocation;
	private String _acHours;
	private String _acLanding;
	private String _manualReference;
	/**
	 * Every date field here is a plain string, and no format is enforced.
	 */
	private String _date;
	private String _partNumber;
	private String _drawingNumber;
	private String _ata;
	private String _snagNumber;
	private String _description;
	private String _responseRequiredDate;
	private String _acDepartureDate;
	private String _customerAccountCode;
	private String _poNumber;
	
	public long getId() {
		return _id;
	}
	
	public void setId(long id) {
		_id = id;
	}
	
	public long getDamageReportId() {
		return _damageReportId;
	}
	
	public void setDamageReportId(long reportId) {
		_damageReportId = reportId;
	}

	public void setEmail(String email) {
		_email = email;
	}
	
	public String getEmail() {
		return _email;
	}
	
	public void setSrpsaNumber(String srpsaNum) {
		_srpsaNumber = srpsaNum;
	}
	
	public String getSrpsaNumber() {
		return _srpsaNumber;
	}
	
	public void setOriginatorContact(String contact) {
		_originatorContact = contact;
	}
	
	public String getOriginatorContact() {
		return _originatorContact;
	}
	
	public void setPhone(String phone) {
		_phone = phone;
	}
	
	public String getPhone() {
		return _phone;
	}
	
	public void setCell(String cell) {
		_cell = cell;
	}
	
	public String getCell() {
		return _cell;
	}
		
	public void setAcSerial(String acSerial) {
		_acSerial = acSerial;
	}
	
	public String getAcSerial() {
		return _acSerial;
	}
	
	public void setAcLocation(String acLocation) {
		_acLocation = acLocation;
	}
	
	public String getAcLocation() {
		return _acLocation;
	}
	
	public void setAcHours(String acHours) {
		_acHours = acHours;
	}
	
	public String getAcHours() {
		return _acHours;
	}
	
	public void setAcLanding(String acLanding) {
		_acLanding = acLanding;
	}
	
	public String getAcLanding() {
		return _acLanding;
	}
	
	public void setManualReference(String reference) {
		_manualReference = reference;
	}
	
	public String getManualReference() {
		return _manualReference;
	}
	
	public void setDate(String date) {
		_date = date;
	}
	
	public String getDate() {
		return _date;
	}
	
	public void setPartNumber(String partNumber) {
		_partNumber = partNumber;
	}
	
	public String getPartNumber() {
		return _partNumber;
	}
	
	public void setDrawingNumber(String drawingNum) {
		_drawingNumber = drawingNum;
	}
	
	public String getDrawingNumber() {
		return _drawingNumber;
	}
	
	public void setAta(String ata) {
		_ata = ata;
	}
	
	public String getAta() {
		return _ata;
	}
	
	public void setSnagNumber(String snagNumber) {
		_snagNumber = snagNumber;
	}
	
	public String getSnagNumber() {
		return _snagNumber;
	}
	
	public void setDescription(String desc) {
		_description = desc;
	}
	
	public String getDescription() {
		return _description;
	}
	
	public void setResponseRequiredDate(String date) {
		_responseRequiredDate = date;
	}
	
	public String getResponseRequiredDate() {
		return _responseRequiredDate;
	}
	
	public void setAcDepartureDate(String date) {
		_acDepartureDate = date;
	}
	
	public String getAcDepartureDate() {
		return _acDepartureDate;
	}
	
	public void setCustomerAccountCode(String code) {
		_customerAccountCode = code;
	}
	
	public String getCustomerAccountCode() {
		return _customerAccountCode;
	}
	
	public void setPoNumber(String poNumber) {
		_poNumber = poNumber;
	}
	
	public String getPoNumber() {
		return _poNumber;
	}
}
