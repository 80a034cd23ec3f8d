package com.st.microxplorer.plugins.ip.gtzc.model;

import com.st.microxplorer.plugins.ip.gtzc.gui.GtzcConstants;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.cellprocessing.ArrayEditor;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParameterProperty;

import java.beans.PropertyEditor;

import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatterFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 
 * Parameter property specific to the GTZC IP.
 * 
 * Used for specification of GTZC IP, like 0xABCD format and alignment for some parameters.
 *
 */

public class GtzcParameterProperty extends ParameterProperty  {
	
	/**
	 * Static logger to log application behavior
	 */
	static final Logger log = LogManager.getLogger(GtzcParameterProperty.class.getName());
	
	/*
	 * String containing the block size value and unit.
	 * Used for alignment in set block size shortdescriptions. 
	 */
	private String blockSizeStringValue=null;
	
	public GtzcParameterProperty(Parameter correspondingParameter) {
		super(correspondingParameter);
	}
	
	/**
	 * Set value for string blockSizeString.
	 * Used for alignment in set block size shortdescriptions.
	 * @param blockSizeStringValue
	 */
	public void setBlockSizeStringValue(String blockSizeStringValue) {
		this.blockSizeStringValue = blockSizeStringValue;
	}
	
	
	/**
	 * Helper method to get memory type of the parameter.
	 * Returns the first GTZC memory prefix the parameter name starts with,
	 * or an empty string if there is none.
	 * 
	 * @return
	 */
	public String getMemoryPrefix() {
		String prefix = "";
		
		for(String p : GtzcConstants.GTZC_MEMORY_PREFIX_LIST) {
			if(correspondingParameter.getName().startsWith(p)) {
				prefix = p;
				break;
			}
		}
		return prefix;
	}
	
	/**
	 * Return true if parameter has a GTZC Memory prefix.
	 * @return
	 */
	public Boolean isMemoryPrefix() {
		return !getMemoryPrefix().isEmpty();
	}
	
	/**
	 * Helper method to get memory parameter concerned type of the parameter.
	 * Returns the first GTZC suffix the parameter name ends with,
	 * or an empty string if there is none or if the name ends with "BlockSize".
	 * 
	 * @return
	 */
	public String getMemorySuffix() {
		String suffix = "";
		
		if(correspondingParameter.getName().endsWith("BlockSize")) {
			return suffix;
		}
		for(String k : GtzcConstants.GTZC_SUFFIX_LIST) {
			if(correspondingParameter.getName().endsWith(k)) {
				suffix = k;
				return suffix;
			}
		}
		
		return suffix;
		
	}
	
	/**
	 * Return true if parameter has "MPCBB" prefix
	 * @return
	 */
	public Boolean isMPCBBPrefix() {
		Boolean isMPCBB= false;
		if(correspondingParameter.getName().startsWith("MPCBB")) {
			isMPCBB = true;
		}
		return isMPCBB;
	}
	
	/**
	 * Return true if parameter has "MPCWM" prefix
	 * @return
	 */
	public Boolean isMPCWMPrefix() {
		Boolean isMPCWM= false;
		if(correspondingParameter.getName().startsWith("MPCWM")) {
			isMPCWM = true;
		}
		return isMPCWM;
	}
	
	
	/**
	 * Return true if parameter has "Secure" suffix.
	 * @return
	 */
	public Boolean isSecureSuffix() {
		Boolean isSecure= false;
		
		if(correspondingParameter.getName().endsWith("Secure")) {
			isSecure=true;
		}
		
		return isSecure;
	}
	
	/**
	 * Return true if parameter has "Privilege" suffix
	 * @return
	 */
	public Boolean isPrivilegeSuffix() {
		Boolean isPrivilege= false;
		
		if(correspondingParameter.getName().endsWith("Privilege")) {
			isPrivilege=true;
		}
		
		return isPrivilege;
	}
	
	/**
	 * Return true if parameter has one of the suffixes taken from the ATTRIBUTE list.
	 * @return
	 */
	public Boolean isAttributeSuffix() {

		Boolean isAttribute= false;
		
		for(String k : GtzcConstants.ATTRIBUTE_LIST) {
			if(correspondingParameter.getName().endsWith(k)) {
				isAttribute = true;
				break;
			}
		}
		
		return isAttribute;
	}
	
	/**
	 * Return true if parameter has "SecConfig_array" suffix.
	 * @return
	 */
	public Boolean isSecConfigArraySuffix() {
		Boolean isSecConfigArray= false;
		if(correspondingParameter.getName().endsWith("SecConfig_array")) {
			isSecConfigArray=true;
		}
		return isSecConfigArray;
	}
	
	/**
	 * Return true if parameter has "LockConfig_array" suffix.
	 * @return
	 */
	public Boolean isLockConfigArraySuffix() {
		Boolean isLockConfigArray= false;
		if(correspondingParameter.getName().endsWith("LockConfig_array")) {
			isLockConfigArray=true;
		}
		return isLockConfigArray;
	}
	
	/**
	 * Return true if parameter has "Choice" suffix.
	 * 
	 * @return false if parameter has no suffix 'Choice'
	 */
	public Boolean isChoiceSuffix() {
		Boolean isChoice= false;
		if(correspondingParameter.getName().endsWith("Choice")) {
			isChoice=true;
		}
		return isChoice;
	}
	
	/**
	 * Return true if parameter is "TZSC_Secure_IP_Choice".
	 * 
	 * @return true if parameter is "TZSC_Secure_IP_Choice"
	 */
	public Boolean isSecureIPChoice() {
		Boolean isSecureIPChoice= false;
		
		if(correspondingParameter.getName().equals("TZSC_Secure_IP_Choice")) {
			isSecureIPChoice = true;
		}
		
		return isSecureIPChoice;
	}
	
	/**
	 * Return true if parameter is "TZSC_Privilege_IP_Choice".
	 * 
	 * @return true if parameter is "TZSC_Privilege_IP_Choice"
	 */
	public Boolean isPrivilegeIPChoice() {
		Boolean isPrivilegeIPChoice= false;
		
		if(correspondingParameter.getName().equals("TZSC_Privilege_IP_Choice")) {
			isPrivilegeIPChoice = true;
		}
		
		return isPrivilegeIPChoice;
	}
	
	/**
	 * Return true if parameter is one of the reference parameters secured from mode. 
	 * @return
	 */
	public Boolean isSecureWithMode() {
		Boolean isSecureWithMode= false;
		String name = correspondingParameter.getName();
		
		for(String refParameterName: GtzcConstants.REFPARAMETER_LIST_OF_SECURED_FROM_MODE) {
			//~ refParameterName is the name of the reference parameter.
			if(refParameterName.equals(name))
			{
				isSecureWithMode = true;
				break;
			}
		}
		
		return isSecureWithMode;
	}
	
	/**
	 * Return true if parameter has "MPCBB" prefix, "Choice" suffix and "Area" sub-name.
	 * @return
	 */
	public Boolean isMPCBBMemoryChoice() {
		Boolean isMPCBBMemoryChoice= false;
		
		if(	this.isMPCBBPrefix() &&
			this.isChoiceSuffix() &&
			correspondingParameter.getName().contains("Area")) {
			
			isMPCBBMemoryChoice = true;
		}
		
		return isMPCBBMemoryChoice;
	}
	
	/**
	 * Return true if parameter has "MPCWM" prefix, "Choice" suffix and "Area" sub-name.
	 * @return
	 */
	public Boolean isMPCWMMemoryChoice() {
		Boolean isMPCWMMemoryChoice= false;
		
		if(	this.isMPCWMPrefix() &&
			this.isChoiceSuffix() &&
			correspondingParameter.getName().contains("Area")) {
			
			isMPCWMMemoryChoice = true;
		}
		
		return isMPCWMMemoryChoice;
	}
	
	
	
	/**
	 * Return true if parameter is one of the reference parameters secured without connection. 
	 * @return
	 */
	public Boolean isIPhasPeripheral() {
		Boolean isSecureWithoutConnection= false;
		String name = correspondingParameter.getName();
		
		for(String refParameterName: GtzcConstants.REFPARAMETER_LIST_OF_SECURED_WITHOUT_CONNECTION) {
			//~ refParameterName is the name of the reference parameter.
			if(refParameterName.equals(name))
			{
				isSecureWithoutConnection = true;
				break;
			}
		}
		
		return isSecureWithoutConnection;
	}
	
	@Override
	public PropertyEditor getPropertyEditor() {
		if (isLockConfigArraySuffix()){
			return new GtzcLockConfigArrayEditor(); 
		}else {
			return super.getPropertyEditor();
		}
	}

	/**
	 * Specific mask editor for LockConfig_array
	 */
	private class GtzcLockConfigArrayEditor extends ArrayEditor {
		/**
		 * Construct the mask editor
		 */
		public GtzcLockConfigArrayEditor() {
			//~ use parent class constructor with same parameters.
			//~ with additional mask filtering
			super(correspondingParameter.getArraySize(),
					correspondingParameter.getArrayTypeElement(),
					correspondingParameter.getSeparator(),
					correspondingParameter.getBase(), 
					correspondingParameter.getComment());
			((JFormattedTextField) editor).
			setFormatterFactory(
					new DefaultFormatterFactory(
							super.createFormatter(this.makeLockConfigArrayMask())
					)
			);
		}
		
		/**
		 * Create a mask valid for LockConfig_array, derived from the max string.
		 *  
		 * @return 
		 */
		private String makeLockConfigArrayMask() {
			
			//~ remove the "0x" prefix of the max string
			String maxStringWithoutPrefix = correspondingParameter.getMaxString().replace("0x", "");
			//~ all characters of maxString without prefix are replaced by 'H', except '0' and ':'.
			return maxStringWithoutPrefix.replaceAll("[^0:]", "H");
		}
	}
	
	/**
	 * Informations about how to format GTZC parameter.
	 * <br>Information is appended to the parent description.
	 * Examples :<br>
	 *  - 0xABCD format<br>
	 * <br>
	 */
	@Override
	public void updateShortDescription() {
 		
		String propertyShortDescription = "";

		String memoryPrefix = getMemoryPrefix();
		
		//~ Describe range and optional block alignment of hexadecimal and strhex memory parameters
		if(!memoryPrefix.isEmpty() 
				&& !getMemorySuffix().isEmpty()) {
			if((correspondingParameter.isHexadecimalType() || correspondingParameter.isStringHexType())){
			
				StringBuilder description = new StringBuilder();
				description.append(correspondingParameter.getName());
				description.append(" must be between<b> ");
				description.append(correspondingParameter.getMinHex());

				description.append("</b> and <b>");

				description.append(correspondingParameter.getMaxHex());

				if(blockSizeStringValue != null) {
					//~ Add the block size the value must be a multiple of
						description.append("</b>");
					description.append(" and must be multiple of <b> ");
					description.append(blockSizeStringValue);
				}
				description.append("</b>");
				description.append(addFinalShortDescription());
				
				propertyShortDescription = "<html>" + description.toString() + "</html>";


				super.setShortDescription(propertyShortDescription);
				}
			else {
				//~ Use default algorithm based on Min Max
				super.updateShortDescription();
			}
		}
		
		
		else {
			if (isSecConfigArraySuffix()) {
				//~ Make string for specific case SecConfig_array

				StringBuilder description = new StringBuilder();
				description.append("Each element specifies secure access mode for a super-block.<br>");
				description.append("Each bit corresponds to a block inside the super block.<br>");
				description.append("0 means non-secure, 1 means secure");

				description.append(addFinalShortDescription());
				
				propertyShortDescription = "<html>" + description.toString() + "</html>";
				
				super.setShortDescription(propertyShortDescription);
			}
			else {
				//~ Use default algorithm based on Min Max
				super.updateShortDescription();
			}
		}
	}

}
