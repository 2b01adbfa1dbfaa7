/*
 * Describes one schematic, tied to a category and a model by numeric ids, with a title and a path
 * string. Its fields stay mutable through plain accessors and can be filled by any of three
 * constructors.
 */
package com.raldatia.airdrpt.domain;

import java.io.Serializable;

public class Schematic implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private long _id;
	private long _schematicCategoryId;
	private long _modelId;
	private String _title;
	private String _fileAssetsPath;
	
	/**
	 * Leaves the id at 0 and both strings null.
	 */
	public Schematic() {}
	
	public Schematic(long schematicCategoryId, long modelId, String title, String fileAssetsPath) {
		// The id is -1 here, not the 0 that the no-argument constructor leaves, so the
		// constructors give different ids before setId is called.
		_id = -1;
		_schematicCategoryId = schematicCategoryId;
		_modelId = modelId;
		_title = title;
		_fileAssetsPath = fileAssetsPath;
	}
	
	public Schematic(long id, long schematicCategoryId, long modelId, String title, String fileAssetsPath) {
		_id = id;
		_schematicCategoryId = schematicCategoryId;
		_modelId = modelId;
		_title = title;
		_fileAssetsPath = fileAssetsPath;
	}
	
	public long getId() {
		return _id;
	}
	
	public void setId(long id) {
		_id = id;
	}
	
	public long getSchematicCategoryId() {
		return _schematicCategoryId;
	}
	
	public void setSchematicCategoryId(long schematicCategoryId) {
		_schematicCategoryId = schematicCategoryId;
	}
	
	public long getModelId() {
		return _modelId;
	}
	
	public void setModelId(long modelId) {
		_modelId = modelId;
	}
	
	public String getTitle() {
		return _title;
	}
	
	public void setTitle(String title) {
		_title = title;
	}
	
	public String getFileAssetsPath() {
		return _fileAssetsPath;
	}
	
	public void setFileAssetsPath(String fileAssetsPath) {
		_fileAssetsPath = fileAssetsPath;
	}

}
