/*
 * Stand-in of the property-sheet library (stubs/): gives the editor of a property's value; null
 * means a plain text field.
 */
package com.l2fprod.common.propertysheet;

import java.beans.PropertyEditor;

public interface PropertyEditorFactory {

	PropertyEditor createPropertyEditor(Property property);
}
