package com.st.microxplorer.plugins.ip.gtzc.gui;

import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertyEditorFactory;
import com.l2fprod.common.propertysheet.PropertyRendererFactory;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.plugins.ip.gtzc.model.GtzcParamManager;
import com.st.microxplorer.plugins.ip.gtzc.model.GtzcParameterProperty;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.IpParametersView;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParameterProperty;

import java.beans.PropertyEditor;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.table.TableCellRenderer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GtzcParametersView extends IpParametersView {

	static final Logger gtzcParamViewLog = LogManager.getLogger(GtzcParametersView.class.getName());

	/** When we are on Enable GTZC step */
	private static boolean onEnableStep = false;

	public boolean isOnEnableStep() {
		return onEnableStep;
	}

	/**
	 * initialize the step status
	 * @param onEnableStep
	 */
	public static void setOnEnableStep(boolean onEnableStep) {
		GtzcParametersView.onEnableStep = onEnableStep;
	}

	/**
	 * Constructor
	 * @param gtzcParamManager
	 */
	public GtzcParametersView(GtzcParamManager gtzcParamManager) {
		super(gtzcParamManager);

		// Note : by default, only base type (Integer, String ,etc...) setup a renderer/editor
		// If we set a specific renderer/editor, we need to keep the Java Bean behavior
		// (comportment depend of the value type)

		// look for the original RendererFactory
		final PropertyRendererFactory originalRendererFactory = getRendererFactory();
		// override the renderer (we need to keep the bean/comportment)
		setRendererFactory(new PropertyRendererFactory() {
			@Override
			public TableCellRenderer createTableCellRenderer(Class type) {
				return originalRendererFactory.createTableCellRenderer(type);
			}

			@Override
			public TableCellRenderer createTableCellRenderer(Property property ) {
				if (property instanceof  GtzcParameterProperty) {
					GtzcParameterProperty paramProperty = (GtzcParameterProperty) property;
					return paramProperty.getTableCellRenderer();
				}
				return originalRendererFactory.createTableCellRenderer(property);
			}
		});

		//look for the original editorFactory
		final PropertyEditorFactory originalEditorFactory = getEditorFactory();
		setEditorFactory(new PropertyEditorFactory()  {
			@Override
			public PropertyEditor createPropertyEditor(Property property) {
				if (property instanceof  GtzcParameterProperty) {
					GtzcParameterProperty paramProperty = (GtzcParameterProperty) property;
					return paramProperty.getPropertyEditor();
				}
				return originalEditorFactory.createPropertyEditor(property);
			}
		});
	}

	@Override
	public GtzcParametersView clone() {
		return new GtzcParametersView((GtzcParamManager)paramManager);
	}

	protected void doSpecificStaffOnPropertiesBeforePopulating(List<ParameterProperty> collection) {
		if ( collection.isEmpty() || paramManager == null)
			return ;
		paramManager.getIp().parser.clearCache();

		// create a new list to store the generic parameter to be delete
		List<ParameterProperty> propertyToRemove = new ArrayList<>();
		// create a new list to store the user parameter to be add
		List<ParameterProperty> propertyToAdd = new ArrayList<>();

		// If only one parameter or TZSC_Lock parameter first we don't execute specific stuff
		if ( collection.size() == 1 ||
				GtzcConstants.TZSC_LOCK.equals(collection.get(0).getName()) )
			return ;

		for (ParameterProperty property : collection) {
			// add parameter added by generic to the  list to be delete
			propertyToRemove.add(property);

			// add the user Parameter to the list to be add
			Parameter param = property.getCorrespondingParameter();
			GtzcParameterProperty gtzcProperty = new GtzcParameterProperty(param);

			// Get memory suffix (empty if not memory parameter)
			String suffix = gtzcProperty.getMemorySuffix();

			// memory parameter
			if ( !gtzcProperty.getMemoryPrefix().isEmpty() && !suffix.isEmpty() )
				// validate memory protection parameter when refresh view
				((GtzcParamManager)paramManager).validMemoryValues(param, gtzcProperty, suffix);

			// attribute config array parameter
			if ( gtzcProperty.isLockConfigArraySuffix() )
				// validate Lock config array parameter when refresh view
				((GtzcParamManager)paramManager).validLockConfigArrayValues(param);

			// Privilege Attribute suffix (only for non memory parameter)
			// and not on Clock Enabling
			if ( !isOnEnableStep() &&
					gtzcProperty.isPrivilegeSuffix() &&
					!gtzcProperty.isMemoryPrefix() ) {
				// Restore Privilege Attribute of each IP corresponding to parameter
				// (can be empty, one or many (for PSSI parameter for example)
				for( String ipRef : ((GtzcParamManager)paramManager).retrieveIPsFromParamProperty(gtzcProperty) ) {
					((GtzcParamManager)paramManager).restoreTZPrivilege(gtzcProperty, ipRef);
				}
			}
			// add the user Parameter to the list to be add
			propertyToAdd.add(gtzcProperty);
		}

		// remove the generic parameter from list
		for (ParameterProperty property : propertyToRemove) {
			removeProperty(property);
			properties.remove(property);
		}

		// add the user Parameter to the list
		for (ParameterProperty property : propertyToAdd) {
			properties.add(property);
		}
	}

	@Override
	public void verifyFieldAction(ParameterProperty paramProperty) {
		// get GTZC Parameter Property
		if ( paramProperty instanceof GtzcParameterProperty ) {

			GtzcParameterProperty gtzcParamProperty = (GtzcParameterProperty) paramProperty;

			if ( gtzcParamProperty.isMPCBBPrefix() &&
					(!gtzcParamProperty.getMemorySuffix().isEmpty() || gtzcParamProperty.isAttributeSuffix()) ) {
				((GtzcParamManager)paramManager).addModifiedParameters(gtzcParamProperty);
			}

			if ( gtzcParamProperty.isMPCWMPrefix() && !gtzcParamProperty.getMemorySuffix().isEmpty() ) {
				// manage State of UI for MPCWM area security
				((GtzcParamManager)paramManager).mpcwmNoCheckManagment(gtzcParamProperty);
			}

			// Enable/Disable Synchronized with Clock Gating
			if ( gtzcParamProperty.isSecureWithMode() ) {
				((GtzcParamManager)paramManager).addModifiedParameters(gtzcParamProperty);
			}

			// Apply the Secure attribute to the context (only for non memory parameter)
			if ( gtzcParamProperty.isSecureSuffix() &&
					!gtzcParamProperty.isMemoryPrefix() ) {
				((GtzcParamManager)paramManager).applyGtzcSecureToContext(gtzcParamProperty, null);
			}

			// Secure IP choice parameter
			if ( gtzcParamProperty.isSecureIPChoice() ) {
				((GtzcParamManager)paramManager).applySecureIpChoice(gtzcParamProperty);
			}

			// Privilege Attribute suffix
			if ( gtzcParamProperty.isPrivilegeSuffix() ) {
				if ( !gtzcParamProperty.getMemoryPrefix().isEmpty() ) {
					((GtzcParamManager)paramManager).saveTZPrivilege(gtzcParamProperty, gtzcParamProperty.getName());
				} else {
					// Save Privilege of each IP corresponding to parameter
					// (can be empty, one or many (for PSSI parameter for example)
					for( String ipRef: ((GtzcParamManager)paramManager).retrieveIPsFromParamProperty(gtzcParamProperty) ) {
						((GtzcParamManager)paramManager).saveTZPrivilege(gtzcParamProperty, ipRef);
					}
				}
				((GtzcParamManager)paramManager).clockEnableModeMgnt();
			}

			// Privilege IP choice parameter
			if ( gtzcParamProperty.isPrivilegeIPChoice() ) {
				((GtzcParamManager)paramManager).applyPrivilegeIpChoice(gtzcParamProperty);
			}

			// MPCBB memory choice parameter
			if ( gtzcParamProperty.isMPCBBMemoryChoice() ) {
				((GtzcParamManager)paramManager).addModifiedParameters(gtzcParamProperty);
				// Update view without parameter saving
				rebuild();
			}
		} else {
			gtzcParamViewLog.error("paramProperty is not GTZC paramProperty " + paramProperty.getName());
		}

		super.verifyFieldAction(paramProperty);
	}

	public boolean restoreDefaultValues() {

		paramManager.restoreDefaultValuesParameters();
		// start management with the specific GTZC parameters
		// validate and apply security configuration
		for ( Parameter param : ((GtzcParamManager)paramManager).getIpLastParametersValues() ) {

			// skip lock parameter
			if ( param.getName().startsWith(GtzcConstants.TZSC_LOCK)) {
				continue;
			}
			// for MPCBB parameter
			if ( param.getName().startsWith(GtzcConstants.MPCBB_PREFIX)) {
				// Should be Hexadecimal Parameter
				if ( param.isHexadecimalType() ) {
					RefParameter refParam = param.getRefParameter();
					// set min and max string value
					param.setMin(refParam.getDisplayMin());
					param.setMinString(refParam.getMinString());
					param.setMinHex(refParam.getMinString());
					// set max
					param.setMax(refParam.getDisplayMax());
					param.setMaxString(refParam.getMaxString());
					param.setMaxHex(refParam.getMaxString());
				}

			}

			GtzcParameterProperty gtzcProperty = new GtzcParameterProperty(param);
			// skip Secure attribute of non memory parameter
			if ( gtzcProperty.isSecureSuffix() && !gtzcProperty.isMemoryPrefix() ) {
				continue;
			}
			// add modified parameter list
			((GtzcParamManager)paramManager).addModifiedParameters(gtzcProperty);
		}
		// reset change choice
		((GtzcParamManager)paramManager).setAnsweredChangeChoice(JOptionPane.YES_OPTION);
		// apply change parameters
		((GtzcParamManager)paramManager).applyChangeParameters(true);

		return true;
	}

	public List<ParameterProperty> getParametersViewProperties() {
		return properties;
	}

}
