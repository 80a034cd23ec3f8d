/*
 * Stand-in of the host (stubs/): a property-sheet row over one Parameter. Its value is the text
 * shown: the comment of the current value, else the value itself.
 */
package com.st.microxplorer.plugins.ipmanager.generictreatment.model;

import com.l2fprod.common.propertysheet.Property;

import java.awt.Color;
import java.awt.Component;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorSupport;
import java.util.Objects;

import javax.swing.JComboBox;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

@SuppressWarnings("nls")
public class ParameterProperty implements Property {

	protected Parameter correspondingParameter;
	private Object value;
	private String shortDescription = "";
	private boolean changed;

	public ParameterProperty(Parameter correspondingParameter) {
		this.correspondingParameter = correspondingParameter;
		value = correspondingParameter.getCurrentValue();
		for (Parameter.ParamValue paramValue : correspondingParameter.getParamValues()) {
			if (paramValue.getValue().equals(value)) {
				value = paramValue.getComment();
				break;
			}
		}
		updateShortDescription();
	}

	public Parameter getCorrespondingParameter() {
		return correspondingParameter;
	}

	@Override
	public String getName() {
		return correspondingParameter.getName();
	}

	@Override
	public String getDisplayName() {
		return correspondingParameter.getComment();
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public void setValue(Object value) {
		this.value = value;
	}

	/**
	 * Writes the text shown back into the Parameter: the listed value of that comment or value, a
	 * free value as it is; a listed parameter with no match is left unchanged.
	 */
	public void updateParamValue() {
		String text = String.valueOf(value);
		if (correspondingParameter.getParamValues().isEmpty()) {
			correspondingParameter.setCurrentValue(text);
		}
		for (Parameter.ParamValue paramValue : correspondingParameter.getParamValues()) {
			if (paramValue.getComment().equals(text) || paramValue.getValue().equals(text)) {
				correspondingParameter.setCurrentValue(paramValue.getValue());
				return;
			}
		}
	}

	@Override
	public String getShortDescription() {
		return shortDescription;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	/** Describes the parameter and its range. */
	public void updateShortDescription() {
		String range = correspondingParameter.getMin().isEmpty() ? ""
				: " between " + correspondingParameter.getMin() + " and " + correspondingParameter.getMax();
		setShortDescription("<html>" + correspondingParameter.getComment() + range + addFinalShortDescription() + "</html>");
	}

	/** @return the end of every description: why the value is not valid, when it is not */
	public String addFinalShortDescription() {
		return correspondingParameter.isValid() ? "" : "<br>" + correspondingParameter.getCurrentNonValidValueComment();
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	/** @return a combo of the value comments for a listed parameter, else null (a text field) */
	public PropertyEditor getPropertyEditor() {
		if (correspondingParameter.getParamValues().isEmpty()) {
			return null;
		}
		JComboBox<String> combo = new JComboBox<>();
		for (Parameter.ParamValue paramValue : correspondingParameter.getParamValues()) {
			combo.addItem(paramValue.getComment());
		}
		PropertyEditorSupport editor = new PropertyEditorSupport() {
			@Override
			public void setValue(Object newValue) {
				super.setValue(newValue);
				combo.setSelectedItem(newValue);
			}

			@Override
			public boolean supportsCustomEditor() {
				return true;
			}

			@Override
			public Component getCustomEditor() {
				return combo;
			}
		};
		combo.addActionListener(e -> {
			if (!Objects.equals(editor.getValue(), combo.getSelectedItem())) {
				editor.setValue(combo.getSelectedItem());
			}
		});
		return editor;
	}

	/** @return a renderer showing the description as tool tip, in red when the value is not valid */
	public TableCellRenderer getTableCellRenderer() {
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
		renderer.setToolTipText(shortDescription);
		renderer.setForeground(correspondingParameter.isValid() ? null : Color.RED);
		return renderer;
	}

	/** Properties of the same parameter name are equal. */
	@Override
	public boolean equals(Object other) {
		return other instanceof ParameterProperty && ((ParameterProperty) other).getName().equals(getName());
	}

	@Override
	public int hashCode() {
		return getName().hashCode();
	}
}
