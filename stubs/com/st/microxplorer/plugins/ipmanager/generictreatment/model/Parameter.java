/*
 * Stand-in of the host (stubs/): the plug-in side copy of one IP parameter, built from its
 * RefParameter: current, default and previous value, listed values, type, range, array layout,
 * check and validity.
 */
package com.st.microxplorer.plugins.ipmanager.generictreatment.model;

import com.st.microxplorer.mcu.RefParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings("nls")
public class Parameter {

	/** One value of a listed parameter and its comment (the text shown) */
	public static class ParamValue {
		private final String value;
		private final String comment;

		public ParamValue(String value, String comment) {
			this.value = value;
			this.comment = comment;
		}

		public String getValue() {
			return value;
		}

		public String getComment() {
			return comment;
		}
	}

	private String name = "";
	private String comment = "";
	private String currentValue = "";
	private String defaultValue = "";
	private String previousValue = "";
	private String type = "";
	private final List<ParamValue> paramValues = new ArrayList<>();
	private String min = "";
	private String max = "";
	private String minString = "";
	private String maxString = "";
	private String minHex = "";
	private String maxHex = "";
	private int arraySize;
	private String arrayTypeElement = "";
	private String separator = "";
	private int base = 10;
	private boolean hasCheck = true;
	private int id;
	private boolean valid = true;
	private String currentNonValidValueComment = "";
	private RefParameter refParameter;

	public Parameter(RefParameter ref, String value) {
		refParameter = ref;
		name = ref.getName();
		comment = ref.getComment();
		currentValue = value;
		previousValue = value;
		defaultValue = ref.getDefaultValue();
		type = ref.getType();
		for (Map.Entry<String, String> valueComment : ref.getValues().entrySet()) {
			paramValues.add(new ParamValue(valueComment.getKey(), valueComment.getValue()));
		}
		min = minString = minHex = ref.getMinString();
		max = maxString = maxHex = ref.getMaxString();
		arraySize = ref.getArraySize();
		arrayTypeElement = ref.getArrayTypeElement();
		separator = ref.getSeparator();
		base = ref.getBase();
		hasCheck = ref.getHasCheck();
		id = ref.getId();
	}

	public String getName() {
		return name;
	}

	public String getComment() {
		return comment;
	}

	public String getCurrentValue() {
		return currentValue;
	}

	public void setCurrentValue(String currentValue) {
		this.currentValue = currentValue;
	}

	/** Makes current the listed value whose comment is the given one; unchanged when none is. */
	public void setCurrentValueFromitsComment(String valueComment) {
		for (ParamValue paramValue : paramValues) {
			if (paramValue.getComment().equals(valueComment)) {
				currentValue = paramValue.getValue();
				return;
			}
		}
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getPreviousValue() {
		return previousValue;
	}

	public void setPreviousValue(String previousValue) {
		this.previousValue = previousValue;
	}

	public List<ParamValue> getParamValues() {
		return paramValues;
	}

	public boolean isHexadecimalType() {
		return "hex".equals(type);
	}

	public boolean isStringHexType() {
		return "strhex".equals(type);
	}

	public String getMin() {
		return min;
	}

	public void setMin(String min) {
		this.min = min;
	}

	public String getMax() {
		return max;
	}

	public void setMax(String max) {
		this.max = max;
	}

	public String getMinString() {
		return minString;
	}

	public void setMinString(String minString) {
		this.minString = minString;
	}

	public String getMaxString() {
		return maxString;
	}

	public void setMaxString(String maxString) {
		this.maxString = maxString;
	}

	public String getMinHex() {
		return minHex;
	}

	public void setMinHex(String minHex) {
		this.minHex = minHex;
	}

	public String getMaxHex() {
		return maxHex;
	}

	public void setMaxHex(String maxHex) {
		this.maxHex = maxHex;
	}

	public int getArraySize() {
		return arraySize;
	}

	public String getArrayTypeElement() {
		return arrayTypeElement;
	}

	public String getSeparator() {
		return separator;
	}

	public int getBase() {
		return base;
	}

	public boolean getHasCheck() {
		return hasCheck;
	}

	public void setHasCheck(boolean hasCheck) {
		this.hasCheck = hasCheck;
	}

	public int getId() {
		return id;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public String getCurrentNonValidValueComment() {
		return currentNonValidValueComment;
	}

	public void setCurrentNonValidValueComment(String currentNonValidValueComment) {
		this.currentNonValidValueComment = currentNonValidValueComment;
	}

	public RefParameter getRefParameter() {
		return refParameter;
	}

	@Override
	public String toString() {
		return name;
	}
}
