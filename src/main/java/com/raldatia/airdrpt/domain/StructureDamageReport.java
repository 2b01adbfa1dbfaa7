/*
 * Holds a StructureDamageReport's fields and links it to a damage report through damageReportId.
 * The fields cover a purchase order, priority and repair type, a contact block, aircraft details,
 * oos and erts dates and times, a request title and description, and a few yes/no answers. Most
 * values are Strings stored and returned unchanged, with each date and time kept in its own text
 * field. The flags mix one primitive boolean with three Boolean objects, and the two types read
 * differently when an answer is unset.
 */
package com.raldatia.airdrpt.domain;

import java.io.Serializable;

public class StructureDamageReport implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Both ids are long primitives, 0 until set.
	 */
	private long _id;
	/**
	 * Holds a DamageReport id by value only; nothing here keeps it in step with the report's own
	 * reference to this object.
	 */
	private long _damageReportId;
	private String _poNumber;
	/**
	 * Priority and repair type are free text, and no set of allowed values is enforced here.
	 */
	private String _priority;
	private String _typeOfRepair;
	/**
	 * Each date and its time of day are separate strings, so a caller that needs one moment must
	 * join the pair itself, for example originalDueDate with originalDueTime.
	 */
	private String _originalDueDate;
	private String _originalDueTime;
	private String _contactName;
	private String _contactTitle;
	private String _contactPhone;
	private String _contactPhoneExt;
	private String _contactCompany;
	private String _contactEmail;
	private String _contactFax;
	private String _acSerial;
	/**
	 * Registration and aircraft model are plain strings, separate from DamageReport's Airplane and
	 * Model objects, and nothing here fills them from those objects.
	 */
	private String _registration;
	private String _aircraftModel;
	private String _operator;
	/**
	 * Total hours and cycles are text, so nothing here parses, sums or range-checks them.
	 */
	private String _totalHours;
	private String _totalCycles;
	private String _oosDate;
	private String _oosTime;
	private String _ertsDate;
	private String _ertsTime;
	private String _oosLocation;
	private String _oosType;
	private String _requestTitle;
	private String _gerenalDescription;
	/**
	 * A primitive boolean, so it reads false when never set and cannot hold an unanswered state.
	 */
	private boolean _commIndStates;
	/**
	 * These three are Boolean objects, so each reads null until set and can mean yes, no or
	 * unanswered. A caller that unboxes one, as in if (getNdtDeferral()), throws
	 * NullPointerException while it is still null.
	 */
	private Boolean _ndtCapability;
	private Boolean _ndtDeferral;
	private Boolean _ndtPeening;
	
	public long getId() {
		return _id;
	}
	
	public void setId(long id) {
		_id = id;
	}
	
	public long getDamageReportId () {
		return _damageReportId;
	}
	
	public void setDamageReportId(long damageReportId) {
		_damageReportId = damageReportId;
	}
	
	public void setPoNumber(String poNumber) {
		_poNumber = poNumber;
	}
	
	public String getPoNumber() {
		return _poNumber;
	}
	
	public void setPriority(String priority) {
		_priority = priority;
	}
	
	public String getPriority() {
		return _priority;
	}
	
	public void setTypeOfRepair(String typeOfRepair) {
		_typeOfRepair = typeOfRepair;
	}
	
	public String getTypeOfRepair() {
		return _typeOfRepair;
	}
	
	public void setOriginalDueDate(String originalDueDate) {
		_originalDueDate = originalDueDate;
	}
	
	public String getOriginalDueDate() {
		return _originalDueDate;
	}
	
	public void setOriginalDueTime(String originalDueTime) {
		_originalDueTime = originalDueTime;
	}
	
	public String getOriginalDueTime() {
		return _originalDueTime;
	}
	
	public void setContactName(String contactName) {
		_contactName = contactName;
	}
	
	public String getContactName() {
		return _contactName;
	}
	
	public void setContactTitle(String contactTitle) {
		_contactTitle = contactTitle;
	}
	
	public String getContactTitle() {
		return _contactTitle;
	}
	
	public void setContactPhone(String contactPhone) {
		_contactPhone = contactPhone;
	}
	
	public String getContactPhone() {
		return _contactPhone;
	}
	
	public void setContactPhoneExt(String contactPhoneExt) {
		_contactPhoneExt = contactPhoneExt;
	}
	
	public String getContactPhoneExt() {
		return _contactPhoneExt;
	}
	
	public void setContactCompany(String contactCompany) {
		_contactCompany = contactCompany;
	}
	
	public String getContactCompany() {
		return _contactCompany;
	}
	
	public void setContactEmail(String contactEmail) {
		_contactEmail = contactEmail;
	}
	
	public String getContactEmail() {
		return _contactEmail;
	}
	
	public void setContactFax(String contactFax) {
		_contactFax = contactFax;
	}
	
	public String getContactFax() {
		return _contactFax;
	}	
	
	public void setAcSerial(String serial) {
		_acSerial = serial;
	}
	
	public String getAcSerial() {
		return _acSerial;
	}
	
	public void setRegistration(String registration) {
		_registration = registration;
	}
	
	public String getRegistration() {
		return _registration;
	}
	
	public void setAircraftModel(String model) {
		_aircraftModel = model;
	}
	
	public String getAircraftModel() {
		return _aircraftModel;
	}
	
	public void setOperator(String operator) {
		_operator = operator;
	}
	
	public String getOperator() {
		return _operator;
	}
	
	public void setTotalHours(String totalHours) {
		_totalHours = totalHours;
	}
	
	public String getTotalHours() {
		return _totalHours;
	}
	
	public void setTotalCycles(String totalCycles) {
		_totalCycles = totalCycles;
	}
	
	public String getTotalCycles() {
		return _totalCycles;
	}
	
	public void setOosDate(String oosDate) {
		_oosDate = oosDate;
	}
	
	public String getOosDate() {
		return _oosDate;
	}
	
	public void setOosTime(String oosTime) {
		_oosTime = oosTime;
	}
	
	public String getOosTime() {
		return _oosTime;
	}
	
	public void setErtsDate(String ertsDate) {
		_ertsDate = ertsDate;
	}
	
	public String getErtsDate() {
		return _ertsDate;
	}
	
	public void setErtsTime(String ertsTime) {
		_ertsTime = ertsTime;
	}
	
	public String getErtsTime() {
		return _ertsTime;
	}
	
	public void setOosLocation(String oosLocation) {
		_oosLocation = oosLocation;
	}
	
	public String getOosLocation() {
		return _oosLocation;
	}
	
	public void setOosType(String oosType) {
		_oosType = oosType;
	}
	
	public String getOosType() {
		return _oosType;
	}
	
	public void setRequestTitle(String requestTitle) {
		_requestTitle = requestTitle;
	}
	
	public String getRequestTitle() {
		return _requestTitle;
	}
	
	public void setGerenalDescription(String desc) {
		_gerenalDescription = desc;
	}
	
	public String getGerenalDescription() {
		return _gerenalDescription;
	}
	
	public void setCommIndStates(boolean bool) {
		_commIndStates = bool;
	}
	
	public boolean getCommIndStates() {
		return _commIndStates;
	}
	
	/**
	 * Accepts null, which returns the answer to its unset state.
	 */
	public void setNdtCapability(Boolean bool) {
		_ndtCapability = bool;
	}
	
	public Boolean getNdtCapability() {
		return _ndtCapability;
	}
	
	public void setNdtDeferral(Boolean bool) {
		_ndtDeferral = bool;
	}
	
	public Boolean getNdtDeferral() {
		return _ndtDeferral;
	}

	public void setNdtPeening(Boolean bool) {
		_ndtPeening = bool;
	}
	
	public Boolean getNdtPeening() {
		return _ndtPeening;
	}
}
