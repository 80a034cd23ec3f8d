/*
 * Stand-in of the property-sheet library (stubs/): gives the renderer of a property's value.
 */
package com.l2fprod.common.propertysheet;

import javax.swing.table.TableCellRenderer;

public interface PropertyRendererFactory {

	@SuppressWarnings("rawtypes")
	TableCellRenderer createTableCellRenderer(Class type);

	TableCellRenderer createTableCellRenderer(Property property);
}
