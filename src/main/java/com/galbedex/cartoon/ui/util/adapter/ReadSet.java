/*
 * Holds one reading-setting entry (name, explanation and type) with accessors visible only inside
 * this package.
 */
package com.galbedex.cartoon.ui.util.adapter;

class ReadSet {
	private String setName; 
	private String setExplain;
	private int type;

	String getSetName() {
		return setName;
	}

	void setSetName(String setName) {
		this.setName = setName;
	}

	String getSetExplain() {
		return setExplain;
	}

	void setSetExplain(String setExplain) {
		this.setExplain = setExplain;
	}
	
	int getType() {
		return type;
	}

	/**
	 * Takes an Integer that is unboxed into the int field, so passing null throws
	 * NullPointerException.
	 */
	void setType(Integer type) {
		this.type = type;
	}

}
