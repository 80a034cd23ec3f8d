/*
 * Stand-in of the host (stubs/): the description of one IP parameter, read from a P element:
 * name, comment (display name), default, value (initial, else the default), values ("value=comment"
 * or "value" items separated by ';'), type (hex, strhex, array...), min, max, size (array size),
 * element (array element type), separator, base, check (has-check, true unless "false"); its tab
 * and group are the names of the Tab and Group elements around it.
 */
package com.st.microxplorer.mcu;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

@SuppressWarnings("nls")
public class RefParameter {

	private final String name;
	private final String tabName;
	private final String group;
	private final String comment;
	private final String defaultValue;
	private final String type;
	private final String minString;
	private final String maxString;
	private final String arrayTypeElement;
	private final String separator;
	private final int arraySize;
	private final int base;
	private final boolean hasCheck;
	private final int id;
	private final Map<String, String> values = new LinkedHashMap<>();

	RefParameter(Element p, int id) {
		String tab = null;
		String groupName = null;
		for (Node n = p.getParentNode(); n instanceof Element; n = n.getParentNode()) {
			Element e = (Element) n;
			if ("Group".equals(e.getTagName()) && groupName == null) {
				groupName = e.getAttribute("name");
			}
			if ("Tab".equals(e.getTagName())) {
				tab = e.getAttribute("name");
			}
		}
		this.tabName = tab;
		this.group = groupName == null ? "" : groupName;
		this.id = id;
		name = p.getAttribute("name");
		comment = p.hasAttribute("comment") ? p.getAttribute("comment") : name;
		defaultValue = p.getAttribute("default");
		type = p.getAttribute("type");
		minString = p.getAttribute("min");
		maxString = p.getAttribute("max");
		arrayTypeElement = p.getAttribute("element");
		separator = p.getAttribute("separator");
		arraySize = p.hasAttribute("size") ? Integer.parseInt(p.getAttribute("size")) : 0;
		base = p.hasAttribute("base") ? Integer.parseInt(p.getAttribute("base")) : 10;
		hasCheck = !"false".equals(p.getAttribute("check"));
		if (p.hasAttribute("values")) {
			for (String item : p.getAttribute("values").split(";")) {
				String[] valueComment = item.split("=", 2);
				values.put(valueComment[0], valueComment[valueComment.length - 1]);
			}
		}
	}

	public String getName() {
		return name;
	}

	/** @return the tab of the parameter, or null when it is in none */
	public String getTabName() {
		return tabName;
	}

	public String getGroup() {
		return group;
	}

	public String getComment() {
		return comment;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public String getType() {
		return type;
	}

	/** @return the values of a listed parameter and their comments, in order */
	public Map<String, String> getValues() {
		return values;
	}

	public String getDisplayMin() {
		return minString;
	}

	public String getMinString() {
		return minString;
	}

	public String getDisplayMax() {
		return maxString;
	}

	public String getMaxString() {
		return maxString;
	}

	public String getArrayTypeElement() {
		return arrayTypeElement;
	}

	public String getSeparator() {
		return separator;
	}

	public int getArraySize() {
		return arraySize;
	}

	public int getBase() {
		return base;
	}

	public boolean getHasCheck() {
		return hasCheck;
	}

	public int getId() {
		return id;
	}

	/** The stand-in has no conditions: every parameter of the description is in use. */
	public boolean isInUse(Context context) {
		return true;
	}
}
