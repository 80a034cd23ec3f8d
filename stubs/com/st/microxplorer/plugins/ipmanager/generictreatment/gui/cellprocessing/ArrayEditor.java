/*
 * Stand-in of the host (stubs/): editor of an array parameter, a text field masked with one group
 * of digits per element, joined by the separator.
 */
package com.st.microxplorer.plugins.ipmanager.generictreatment.gui.cellprocessing;

import java.awt.Component;
import java.beans.PropertyEditorSupport;
import java.text.ParseException;
import java.util.Collections;

import javax.swing.JFormattedTextField;
import javax.swing.text.MaskFormatter;

public class ArrayEditor extends PropertyEditorSupport {

	protected Component editor;

	public ArrayEditor(int arraySize, String arrayTypeElement, String separator, int base, String comment) {
		int digits = arrayTypeElement.endsWith("32_t") ? 8 : arrayTypeElement.endsWith("16_t") ? 4 : 2; //$NON-NLS-1$ //$NON-NLS-2$
		String element = String.join("", Collections.nCopies(digits, base == 16 ? "H" : "#")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		JFormattedTextField field = new JFormattedTextField(
				createFormatter(String.join(separator, Collections.nCopies(Math.max(arraySize, 1), element))));
		field.setToolTipText(comment);
		field.addActionListener(e -> setValue(field.getValue()));
		editor = field;
	}

	protected MaskFormatter createFormatter(String mask) {
		try {
			MaskFormatter formatter = new MaskFormatter(mask);
			formatter.setValueContainsLiteralCharacters(true);
			return formatter;
		} catch (ParseException e) {
			throw new IllegalArgumentException(mask, e);
		}
	}

	@Override
	public void setValue(Object value) {
		super.setValue(value);
		((JFormattedTextField) editor).setValue(value);
	}

	@Override
	public boolean supportsCustomEditor() {
		return true;
	}

	@Override
	public Component getCustomEditor() {
		return editor;
	}
}
