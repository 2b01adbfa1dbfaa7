/*
 * Holds one damage report as a mutable, serializable bean. Its scalar fields describe the damaged
 * part and the reporting context. Its object fields link the report to an Airplane, a Model, a
 * Schematic, a list of Photo objects and optional SrpsaReport and StructureDamageReport details.
 * Every setter stores its argument as given, with no checks or copying, and every getter returns
 * the stored value or reference, so callers share and can change the same objects. Photo,
 * SrpsaReport and StructureDamageReport each carry a damageReportId field that can hold this
 * report's id.
 */
package com.raldatia.airdrpt.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DamageReport implements Serializable{
	/**
	 * Fixed at 1, so Java serialization still reads older streams after fields are added; removing
	 * a field or changing its type can still make deserialization fail.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 until setId is called, since a long primitive has no null state.
	 */
	private long _id;
	private String _rootLocalPath;
	private String _serial;				// aircraft serial number
	private Airplane _airplane;
	private Model _model;
	private Schematic _schematic;
	private String _partName;
	private String _partNumber;
	private String _assemblyNumber;
	private String _partSerialNumber;
	private String _location;
	private String _description;
	private String _damageSize;
	private String _reportName;
	private String _whereTo;
	private String _originator;
	private String _telephone;
	private String _acLocation;
	/**
	 * These four flags are primitives behind Boolean getters and setters: reads box the value, and
	 * passing null to a setter throws NullPointerException when it is unboxed.
	 */
	private boolean _tempRequired;
	private boolean _ferryRequired;
	private boolean _isSent;
	private boolean _aog;
	private int _flightHours;
	/**
	 * Both Date fields are stored and returned by reference, and Date is mutable, so changing the
	 * object a caller holds also changes the report.
	 */
	private Date _creationDate;
	private Date _sendDate;
	/**
	 * Unlike the two Date fields above, these dates are free text and are never parsed here.
	 */
	private String _responseDate;
	private String _departureDate;
	
	/**
	 * Public and pre-filled with an empty list, so getDamagePhotos returns a non-null list until
	 * setDamagePhotos(null) is called; the getter hands out this live list, so adding to it
	 * changes the report directly.
	 */
	public List<Photo> _damagePhotos = new ArrayList<Photo>();
	
	/**
	 * Both stay null until set, so callers must check for null before reading their fields.
	 */
	private SrpsaReport _srpsaReport;
	private StructureDamageReport _structureDamageReport;
	
	public long getId() {
		return _id;
	}

	public void setId(long id) {
		_id = id;
	}
	
	public String getRootLocalPath() {
		return _rootLocalPath;
	}
	
	public void setRootLocalPath(String localPath) {
		_rootLocalPath = localPath;
	}
	
	public String getReportName() {
		return _reportName;
	}
	
	public void setReportName(String damageReportName) {
		_reportName = damageReportName;
	}
	
	public String getSerial() {
		return _serial;
	}
	
	public void setSerial(String serial) {
		_serial = serial;
	}
	
	public String getPartName() {
		return _partName;
	}
	
	public void setPartName(String namePart) {
		_partName = namePart;
	}
	
	public String getPartNumber() {
		return _partNumber;
	}
	
	public void setPartNumber(String partNumber) {
		_partNumber = partNumber;
	}
	
	public String getAssemblyNumber() {
		return _assemblyNumber;
	}
	
	public void setAssemblyNumber(String partAssemblyNumber) {
		_assemblyNumber = partAssemblyNumber;
	}
	
	public String getPartSerialNumber() {
		return _partSerialNumber;
	}
	
	public void setPartSerialNumber(String partSerialNumber) {
		_partSerialNumber = partSerialNumber;
	}
	
	public String getLocation() {
		return _location;
	}
	
	public void setLocation(String location) {
		_location = location;
	}
	
	public String getDescription() {
		return _description;
	}
	
	public void setDescription(String description) {
		_description = description;
	}
	
	public String getDamageSize() {
		return _damageSize;
	}
	
	public void setDamageSize(String damageSize) {
		_damageSize = damageSize;
	}
	
	public String getWhereTo() {
		return _whereTo;
	}
	
	public void setWhereTo(String whereTo) {
		_whereTo = whereTo;
	}
	
	public String getOriginator() {
		return _originator;
	}
	
	public void setOriginator(String originator) {
		_originator = originator;
	}
	
	public String getTelephone() {
		return _telephone;
	}
	
	public void setTelephone(String telephone) {
		_telephone = telephone;
	}
	
	public String getAcLocation() {
		return _acLocation;
	}
	
	public void setAcLocation(String acLocation) {
		_acLocation = acLocation;
	}
	
	public Boolean getTempRequired() {
		return _tempRequired;
	}
	
	public void setTempRequired(Boolean tempRequired) {
		_tempRequired = tempRequired;
	}
	
	public Boolean getFerryRequired() {
		return _ferryRequired;
	}
	
	public void setFerryRequired(Boolean ferryRequired) {
		_ferryRequired = ferryRequired;
	}
	
	public Boolean getIsSent() {
		return _isSent;
	}
	
	public void setIsSent(Boolean isSent) {
		_isSent = isSent;
	}
	
	public Boolean getAOG() {
		return _aog;
	}
	
	public void setAOG(Boolean AOG) {
		_aog = AOG;
	}
	
	public int getFlightHours() {
		return _flightHours;
	}
	
	public void setFlightHours(int flightHours) {
		_flightHours = flightHours;
	}

	public Date getCreationDate() {
		return _creationDate;
	}

	public void setCreationDate(Date creationDate) {
		_creationDate = creationDate;
	}

	public Date getSendDate() {
		return _sendDate;
	}

	public void setSendDate(Date sendDate) {
		_sendDate = sendDate;
	}
	
	public String getResponseDate() {
		return _responseDate;
	}

	public void setResponseDate(String responseDate) {
		_responseDate = responseDate;
	}

	public String getDepartureDate() {
		return _departureDate;
	}

	public void setDepartureDate(String departureDate) {
		_departureDate = departureDate;
	}

	public Airplane getAirplane() {
		return _airplane;
	}
	
	public void setAirplane(Airplane airplane) {
		_airplane = airplane;
	}
	
	public Model getModel() {
		return _model;
	}

	public void setModel(Model model) {
		_model = model;
	}

	public Schematic getSchematic() {
		return _schematic;
	}

	public void setSchematic(Schematic schematic) {
		_schematic = schematic;
	}	
	
	public List<Photo> getDamagePhotos() {
		return _damagePhotos;
	}

	public void setDamagePhotos(List<Photo> damagePhotos) {
		_damagePhotos = damagePhotos;
	}

	public SrpsaReport getSrpsaReport() {
		return _srpsaReport;
	}

	public void setSrpsaReport(SrpsaReport srpsaReport) {
		_srpsaReport = srpsaReport;
	}
	
	public StructureDamageReport getStructureDamageReport() {
		return _structureDamageReport;
	}

	public void setStructureDamageReport(StructureDamageReport r) {
		_structureDamageReport = r;
	}
}
