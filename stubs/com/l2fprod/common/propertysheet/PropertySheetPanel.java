/*
 * Stand-in of the property-sheet library (stubs/): a two-column table (display name, value) of
 * properties, drawn by the renderer factory and edited through the editor factory's
 * PropertyEditor (its custom editor component) or a text field. A finished edit calls
 * propertyEdited.
 */
package com.l2fprod.common.propertysheet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyEditor;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

@SuppressWarnings({ "nls", "serial" })
public class PropertySheetPanel extends JPanel {

	private final List<Property> shown = new ArrayList<>();

	// Every value is drawn by a DefaultTableCellRenderer, where the library's default picks a
	// renderer by value type from its registry.
	private PropertyRendererFactory rendererFactory = new PropertyRendererFactory() {
		@Override
		@SuppressWarnings("rawtypes")
		public TableCellRenderer createTableCellRenderer(Class type) {
			return new DefaultTableCellRenderer();
		}

		@Override
		public TableCellRenderer createTableCellRenderer(Property property) {
			return new DefaultTableCellRenderer();
		}
	};

	// Always gives null, so every value is edited in a plain text field; the library's default is
	// an editor registry that picks editors by value type.
	private PropertyEditorFactory editorFactory = property -> null;

	private final AbstractTableModel model = new AbstractTableModel() {
		@Override
		public int getRowCount() {
			return shown.size();
		}

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public String getColumnName(int column) {
			return column == 0 ? "Parameter" : "Value";
		}

		@Override
		public Object getValueAt(int row, int column) {
			return column == 0 ? shown.get(row).getDisplayName() : shown.get(row).getValue();
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return column == 1;
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			propertyEdited(shown.get(row), value);
		}
	};

	private final JTable table = new JTable(model) {
		@Override
		public TableCellRenderer getCellRenderer(int row, int column) {
			return column == 1 ? rendererFactory.createTableCellRenderer(shown.get(row)) : super.getCellRenderer(row, column);
		}

		@Override
		public TableCellEditor getCellEditor(int row, int column) {
			return new ValueEditor(editorFactory.createPropertyEditor(shown.get(row)));
		}
	};

	/** Edits a value with the custom editor of a PropertyEditor, else with a text field. */
	private static class ValueEditor extends AbstractCellEditor implements TableCellEditor {
		private final PropertyEditor editor;
		private final JTextField text = new JTextField();

		ValueEditor(PropertyEditor editor) {
			this.editor = editor != null && editor.supportsCustomEditor() ? editor : null;
			text.addActionListener(e -> stopCellEditing());
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean selected, int row, int column) {
			if (editor == null) {
				text.setText(String.valueOf(value));
				return text;
			}
			editor.setValue(value);
			editor.addPropertyChangeListener(e -> stopCellEditing());
			return editor.getCustomEditor();
		}

		@Override
		public Object getCellEditorValue() {
			return editor == null ? text.getText() : editor.getValue();
		}
	}

	public PropertySheetPanel() {
		super(new BorderLayout());
		table.setRowHeight(22);
		add(table.getTableHeader(), BorderLayout.NORTH);
		add(table, BorderLayout.CENTER);
	}

	public PropertyRendererFactory getRendererFactory() {
		return rendererFactory;
	}

	public void setRendererFactory(PropertyRendererFactory rendererFactory) {
		this.rendererFactory = rendererFactory;
	}

	public PropertyEditorFactory getEditorFactory() {
		return editorFactory;
	}

	public void setEditorFactory(PropertyEditorFactory editorFactory) {
		this.editorFactory = editorFactory;
	}

	/** Shows these properties in place of the ones shown before. */
	public void setProperties(List<? extends Property> properties) {
		shown.clear();
		shown.addAll(properties);
		model.fireTableDataChanged();
	}

	public List<Property> getProperties() {
		return shown;
	}

	public void removeProperty(Property property) {
		shown.remove(property);
		model.fireTableDataChanged();
	}

	/** Called when an edit of the sheet is done: sets the property's value. */
	public void propertyEdited(Property property, Object value) {
		property.setValue(value);
	}
}
