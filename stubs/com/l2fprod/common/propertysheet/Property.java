/*
 * Stand-in of the property-sheet library (stubs/): one row of a property sheet.
 */
package com.l2fprod.common.propertysheet;

public interface Property {

	String getName();

	String getDisplayName();

	String getShortDescription();

	Object getValue();

	void setValue(Object value);
}
