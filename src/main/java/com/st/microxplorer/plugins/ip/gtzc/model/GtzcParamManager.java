/*
 * Keeps the GTZC TrustZone parameter model of one IP in step with the rest of the MCU
 * configuration: secure contexts, synchronized modes, privilege flags, MPCBB block bit arrays and
 * the GTZC clock enable list. GUI handlers queue changed GtzcParameterProperty objects in
 * modifiedParameters. applyChangeParameters or initMemories then applies them and empties the
 * queue, so a queued property is applied once. A global secure-choice change is a two-step
 * exchange: questionChangeChoice stores the user's answer in answeredChangeChoice, and
 * applyChangeSecureChoice reads it and then resets it to -1. The static secureChoiceChange flag
 * marks a secure update in progress, and applySecureIpChoice checks it so it does not ask the user
 * again.
 */
package com.st.microxplorer.plugins.ip.gtzc.model;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.ContextAllowed;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.TZService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ip.gtzc.Gtzc;
import com.st.microxplorer.plugins.ip.gtzc.gui.GtzcConstants;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParameterProperty;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;
import com.st.microxplorer.stobjects.STCursor;
import com.st.microxplorer.util.MXGuiUtils;
import com.st.microxplorer.util.SemaphoreTrue;

import java.awt.Cursor;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Manage TZSC/MPCBB relative parameters from original CUBEMx's parameters list
 */
public class GtzcParamManager extends ParamManager{
	
	
	static final Logger gtzcParamManagerLog = LogManager.getLogger(GtzcParamManager.class.getName());
	
	/**
	 * Semicolon-separated clock list set through setGtzcClocks and parsed by clockEnableModeMgnt.
	 * While it is empty, the split gives one empty entry that the clock pattern cannot match, so
	 * the clock enable mode is set to an empty string.
	 */
	private String gtzcClocks = "";
	
	protected Gtzc pluginGtzc;
	/**
	 * Queue of properties waiting to be applied. Entries are added without duplicates through
	 * addModifiedParameters and removed in bulk after each apply pass.
	 */
	private List<GtzcParameterProperty> modifiedParameters = new ArrayList<>();
	
	/**
	 * Static, so every GtzcParameterProperty manager instance shares it. It is true only while
	 * applyGtzcSecureToContext runs, or while applySecureIpChoice rolls a value back.
	 */
	static boolean secureChoiceChange = false;
	
	public boolean isSecureChoiceChange() {
		return secureChoiceChange;
	}
	/**
	 * Last answer from questionChangeChoice. -1 means no answer is pending.
	 * applyChangeSecureChoice acts only on JOptionPane.YES_OPTION and then resets the value to -1.
	 */
	int answeredChangeChoice = -1;
	
	public GtzcParamManager(Gtzc gtzc, IP ip) {
		super(ip);
		pluginGtzc = gtzc;
	}
	
	public Gtzc getPluginGtzc() { // NOSONAR
		return pluginGtzc;
	}
	
	
	public void addModifiedParameters(GtzcParameterProperty param) {
		// contains relies on GtzcParameterProperty.equals, so a property queued twice is applied
		// only once.
		if (!modifiedParameters.contains(param)) {
			modifiedParameters.add(param);
		}
	}
	
	public List<GtzcParameterProperty> getModifiedParameters() { // NOSONAR
		return this.modifiedParameters;
	}
	
	public boolean hasModifiedParameters() {
		return !modifiedParameters.isEmpty();
	}
	
	public void removeModifiedParameters(List<GtzcParameterProperty> parameterList) {
		// Passing the queue itself, or an equal list, clears it in one step.
		// removeModifiedParameters(getModifiedParameters()) takes this branch, which avoids
		// removing elements from the list being iterated.
		if (parameterList.equals(modifiedParameters)) {
			modifiedParameters.clear();
		}
		else {
			for(GtzcParameterProperty parameter: parameterList) {
				removeModifiedParameter(parameter);
			}
		}
	}
	
	public void removeModifiedParameter(GtzcParameterProperty parameter) {
		modifiedParameters.remove(parameter);
	}
		
	/**
	 * Splits an MPCBB parameter name into instance, area name and area number. For
	 * "MPCBB1_SecureArea2_Start", group 1 is "1", group 2 is "SecureArea" (greedy up to the last
	 * "Area"), group 3 is "2", and "_Start" matches the tail.
	 */
	final Pattern instancePattern = Pattern.compile("MPCBB(\\d+)_(.*Area)(\\d*)_.*");
	/**
	 * Update MPCBB memory convert areas to blocks
	 */
	public void updateMPCBBarrays() {
		for(GtzcParameterProperty gtzcParameterProperty: getModifiedParameters()) {
			Parameter gtzcParameter = gtzcParameterProperty.getCorrespondingParameter();
			// Only MPCBB properties with a memory suffix, an attribute suffix or a choice suffix
			// can change a configuration array. Other queued properties are skipped here.
			if (gtzcParameter != null && gtzcParameterProperty.isMPCBBPrefix() && (!gtzcParameterProperty.getMemorySuffix().isEmpty() || gtzcParameterProperty.isAttributeSuffix() || gtzcParameterProperty.isChoiceSuffix())) {				
				String instance="", areaName="", areaNumber="";
				Matcher matcher = instancePattern.matcher(gtzcParameter.getName());
				//Naming convention for MPCBB parameters should be respected : MPCBB<instance>_<areaName><areaNumber>_*
				matcher.matches();
				try {
					instance = matcher.group(1);
					areaName = matcher.group(2);
					areaNumber = matcher.group(3);
				} catch (IllegalStateException | IndexOutOfBoundsException e) {
					// No area number nor Area Name are provided
					gtzcParamManagerLog.error(e);
				}
				final StringBuilder prefix = new StringBuilder();
				prefix.append("MPCBB");
				prefix.append(instance);
				final StringBuilder prefixArea = new StringBuilder();
				prefixArea.append(prefix);
				prefixArea.append("_");
				prefixArea.append(areaName);
				// Block size, superblock size and area lookups are all keyed on the area name
				// without its number, e.g. "MPCBB1_SecureArea_BlockSize". All numbered areas of
				// one name therefore share one block size.
				final String areaBlocksize = prefixArea + "_BlockSize";
				Parameter blocksizeParam = getParam(areaBlocksize);
				final String areaSuperblocksize = prefixArea + "_SuperBlockSize";
				Parameter superblocksizeParam = getParam(areaSuperblocksize);
				final String areaNbBlock = prefixArea + "_NbBlock";
				Parameter areaNbBlockParam = getParam(areaNbBlock);
				int areablocknb = 0;
				if (areaNbBlockParam != null) {
					areablocknb = Integer.parseInt(areaNbBlockParam.getCurrentValue());
				}
				for(String attribute: GtzcConstants.ATTRIBUTE_LIST) {
					final String configArray = prefix + "_" + GtzcConstants.CONFIG_ARRAY_SUFFIX.get(attribute);
					Parameter configArrayParam = getParam(configArray);
					final String areaConfigAttribute = prefixArea + "_" + attribute;
					Parameter configAttributeParam = getParam(areaConfigAttribute);
					// NbArea is not present for all MPCBBs, a single area is assumed in this case
					final String nbArea = prefix + "_NbArea"; 
					Parameter nbAreaParam = getParam(nbArea);
					int nbAreasMax = 1;
					if (nbAreaParam != null) {
						nbAreasMax = Integer.parseInt(nbAreaParam.getCurrentValue());	
					}
					// Looping to max possible areas to unset MPCBB config
					final int[][] areas = new int[nbAreasMax][2];
					for (int i=1; i<=nbAreasMax; i++) {
						// Area 1 has no number in its name while later areas do, e.g.
						// "MPCBB1_SecureArea_<attr>_Start" and then
						// "MPCBB1_SecureArea2_<attr>_Start".
						final String areaStart = prefixArea+(i==1 ? "" : Integer.toString(i))+"_"+attribute+"_Start";
						Parameter startParam = getParam(areaStart);
						final String areaSize = prefixArea+(i==1 ? "" : Integer.toString(i))+"_"+attribute+"_Size";
						Parameter sizeParam = getParam(areaSize);
						if (startParam != null && sizeParam != null && blocksizeParam != null && superblocksizeParam != null) {
							int start = 0;
							// Start and size may be given in hex with a "0x" prefix or in decimal.
							// A value that is neither throws NumberFormatException, which is not
							// caught here.
							if (startParam.getCurrentValue().startsWith("0x")) {
								start = Integer.parseInt(startParam.getCurrentValue().replace("0x", ""), 16);
							} else {
								start = Integer.parseInt(startParam.getCurrentValue());
							}
							int size = 0;
							if (sizeParam.getCurrentValue().startsWith("0x")) {
								size = Integer.parseInt(sizeParam.getCurrentValue().replace("0x", ""), 16);
							} else {
								size = Integer.parseInt(sizeParam.getCurrentValue());
							}
							// Converts byte addresses to block indices with an exclusive end.
							// Start 0x2000 (8192), size 0x1000 (4096) and block size 512 give end
							// 12288, startblock 16 and endblock 24, so bits 16 to 23 are marked.
							final int end = start + size;
							final int blocksize = Integer.parseInt(blocksizeParam.getCurrentValue());
							int startblock=start/blocksize;
							int endblock=end/blocksize;
							/* Store area block range */
							areas[i-1] = new int[] {startblock, endblock};
						}
					}
					// The array is rewritten only when both the area attribute and the array
					// exist. state is true when the area's attribute value equals the value that
					// GTZC_MPCBB_REGION_ATTRIBUTE_VALUE_LIST gives for that attribute, so area
					// blocks get that attribute and all other blocks get the opposite.
					if (configAttributeParam != null && configArrayParam != null) {
						getIp().setParameterValueNoFire(configArrayParam.getName(), getUpdatedMPCBBarray(configArrayParam.getArrayTypeElement(),
								configArrayParam.getArraySize(), Arrays.stream(areas).filter(Objects::nonNull).toArray(int[][]::new), GtzcConstants.GTZC_MPCBB_REGION_ATTRIBUTE_VALUE_LIST.get(attribute).equals(configAttributeParam.getCurrentValue())));
					}					
				}	
				}
		}
	}
	
	/**
	 * Builds the formatted bit array for one configuration array. Element width comes from the C
	 * element type, and unknown types count as 8 bits. Every bit starts as !state, each area range
	 * [start, end) is then set to state, and the bytes are formatted as 32-bit hex words.
	 */
	protected static String getUpdatedMPCBBarray(String arrayTypeElement, int arraySize, int[][] areas, boolean state) {
		int nbBits;
		switch (arrayTypeElement) {
		case "int8_t":
		case "uint8_t":
			nbBits = 8;
			break;
		case "int16_t":
		case "uint16_t":
			nbBits = 16;
			break;		
		case "int32_t":
		case "uint32_t":
			nbBits = 32;
			break;
		default:
			nbBits = 8;
			break;
		}
		// Total bit count. For example, 2 elements of uint32_t give 64 bits, which become 8 bytes
		// and two hex words.
		int maxBits = arraySize * nbBits;
		BitSet bitArray = new BitSet(maxBits);
		// Pre-fills the whole array with the opposite value, so bits outside every area end up as
		// !state. BitSet.set throws IndexOutOfBoundsException if an area has a negative start or a
		// start greater than its end.
		bitArray.set(0, maxBits, !state);
		for (int[] area: areas) {
			bitArray.set(area[0], area[1], state);
		}
		/* Bit array hardware has a different endianess than java BitSet */
		byte[] byteArray = Arrays.copyOf(bitArray.toByteArray(), maxBits/8);
		return formatMPCBBarray(byteArray);
	}
	
	/**
	 * Writes each byte as two uppercase hex digits and puts ':' between each group of 4 bytes. The
	 * padded example above prints as "00FF0000:00000000".
	 */
	protected static String formatMPCBBarray(byte[] byteArray) {
		StringBuilder arrayGenerated = new StringBuilder("");
		int i = 0;
		for (byte b : invertEndianness(byteArray)) {
			// A colon goes before byte indices 4, 8, 12 and so on, never before the first byte.
			if ((i % 4 == 0) && (i != 0)) {
				arrayGenerated.append(":");
			}
			arrayGenerated.append(String.format("%02X", b));
			i++;
		}
		return arrayGenerated.toString();
	}
	
	/**
	 * Reverses the byte order inside each 4-byte group, so BitSet's least significant byte first
	 * layout reads as 32-bit words. Input [00,00,FF,00] becomes [00,FF,00,00], i.e. word
	 * 0x00FF0000 with bits 16 to 23 set.
	 */
	private static byte[] invertEndianness(byte[] input) {
		byte[] byteArray = new byte[input.length];
				// Only whole groups of 4 are copied. With a length that is not a multiple of 4,
				// such as 6 uint8_t bytes, the trailing bytes of the result stay zero.
				for (int i = 0; i < input.length / 4; i++) {
					for (int j = 0; j < 4; j++) {
						byteArray[4 * i + j] = input[4 * (i + 1) - 1 - j];
					}
				}
		return byteArray;
	}
	
	
	/**
	 * Split parameter property displayname to list of IPs in case of
	 * multi-resources properties
	 * 
	 * @param paramProperty parameter property from which IPs should be retrieved
	 * @return list of IPs semaphore names
	 */
	public List<String> retrieveIPsFromParamProperty(GtzcParameterProperty paramProperty){
		// Reads the IP list from the parameter comment with ipCoupling set to true, so the result
		// holds at most the first IP of a multi-resource name.
		return retrieveIPsFromParamProperty(paramProperty.getCorrespondingParameter().getComment(), true);
	}


	/**
	 * Split parameter property displayname to list of IPs in case of
	 * multi-resources properties
	 * 
	 * @param displayName parameter property displayname from which IPs should be retrieved
	 * @param ipCoupling either take all IPs from given name or just the first one
	 * @return list of IPs semaphore names
	 */
	public static List<String> retrieveIPsFromParamProperty(String displayName, boolean ipCoupling) {
		List<String> ipList = new ArrayList<>();
		// A multi-resource name keeps its leading letters as a shared stem and lists instance
		// suffixes separated by '|'.
		if (displayName.contains("|")) {
			Pattern regex = Pattern.compile("([a-zA-Z]*)(.*)");
			Matcher nameMatcher = regex.matcher(displayName);
			if (nameMatcher.find()) {
				// For "USART1|2|3", group 1 is "USART" and group 2 is "1|2|3", so the names become
				// USART1, USART2 and USART3. With ipCoupling set to true the loop stops after
				// USART1.
				for(String s: nameMatcher.group(2).split("\\|")) {
					gtzcParamManagerLog.debug(nameMatcher.group(1) + s);
					ipList.add(nameMatcher.group(1) + s);
					if (ipCoupling) {
						break;
					}
				}
			}
		} else {
			// Particular case where Diplay name is not the SW IP peripheral name but HDL IP name
			if ("FSMC".equals(displayName)) {
				ipList.add("FMC");
			} else if ("OTG_FS".equals(displayName)) {
				ipList.add("USB_OTG_FS");
			} else if ("OTG_HS".equals(displayName)) {
				ipList.add("USB_OTG_HS");
			} else if ("DSI".equals(displayName)) {
				ipList.add("DSIHOST");
			} else if ("DCMI/PSSI".equals(displayName)) {
				ipList.add("DCMI");
			}else {
				ipList.add(displayName);
			}
		}
		return ipList;
	}
	
	
	/**
	 * Acts only on properties with a secure suffix. For each IP the property names, it records the
	 * secure state in the TZService, adds or removes the "<IP>_GTZC_SECURE" semaphore, and moves
	 * the IP between the secure and non-secure contexts. A null requestedState uses the property's
	 * own value, and a global state string forces every IP to secure or non-secure.
	 */
	public void applyGtzcSecureToContext(GtzcParameterProperty paramProperty, String requestedState) {
		if (paramProperty.isSecureSuffix()) {
			// Set for the duration of the update so applySecureIpChoice does not show its
			// confirmation dialog while values change here.
			secureChoiceChange = true;
			// Shows a wait cursor: on the glass pane when embedded in Eclipse, otherwise on the
			// root frame. The cursor is restored at the end unless applyChangeSecureChoice owns
			// it.
			if (MainPanel.IsUsedInEclipse()) {
				Cursor wCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
				MicroXplorer.getIMainFrame().getMainPanel().getRootPane().getGlassPane().setCursor(wCursor);
				MicroXplorer.getIMainFrame().getMainPanel().getRootPane().getGlassPane().setVisible(true);
			} else {
				STCursor.startWaitCursor((JFrame) (MicroXplorer.getIMainFrame().getRootFrame()));
			}
			
			String paramPropertyValue = (String) paramProperty.getValue();	
			
			// can be multi resources
			for(String ipName: retrieveIPsFromParamProperty(paramProperty)) {
				// This local ip is the peripheral being moved. this.ip is the GTZC IP owned by the
				// manager, which holds the TZService state and the semaphore parser.
				IP ip = MxSystem.getMxMcu().getIP(ipName);
				String  semaphoreName =ipName.toUpperCase()+"_GTZC_SECURE";
				
				// Peripherals with their own peripheral entry, and names the MCU does not know,
				// skip context switching and only get the TZService and semaphore update in the
				// else branch.
				if (ip != null && !paramProperty.isIPhasPeripheral()) {
					Context deactivateContext = null;
					Context activateContext = null;
					ContextAllowed contextAllowed = ip.getContextAllowed();
					// Retrieve the right context according to its secure property
					for (ContextAllowed.ContextSplit conSplit: contextAllowed.getSplits()) {
						// Copies the split's contexts into a HashSet before iterating them, so the
						// iteration order is not fixed.
						HashSet<Context> sContexts = new HashSet<>(conSplit.getContexts());
						for (Context con : sContexts) {
							// Each context is first marked valid for the IP. On STM32WL some are
							// marked invalid again further down.
							con.setValid(ip, true);
							// The context that currently holds the IP becomes the one it will
							// leave. If the IP is in none, this stays null and no removal happens.
							if (con.isIPSelected(ip)) {
								deactivateContext = con;
							}
							// no global state requested: the parameter value is used
							if (requestedState == null){
								if ("secured".equals(paramPropertyValue) && con.getSecure()) {
									activateContext = con;
									((TZService)this.ip).addSecureResource(ipName,true);
									// The semaphore is added only if absent and removed only if
									// present, so repeated calls keep exactly one copy.
									if (this.ip.parser.getSemaphore(semaphoreName) == null) {
										this.ip.parser.addSemaphore(semaphoreName, new SemaphoreTrue(semaphoreName));
									}
								}
								if ("not secured".equals(paramPropertyValue) && !con.getSecure()) {
									activateContext = con;
									((TZService)this.ip).addSecureResource(ipName,false);
										if (this.ip.parser.getSemaphore(semaphoreName) != null) {
											this.ip.parser.removeSemaphore(semaphoreName);
										}
								}
							} else {
								// global state requested (for instance for secure whole IP choice)
								if ("by Individual Unsecuring from full Secured".equals(requestedState) && con.getSecure()) {
									activateContext = con;
									((TZService)this.ip).addSecureResource(ipName,true);
									if (this.ip.parser.getSemaphore(semaphoreName) == null) {
										this.ip.parser.addSemaphore(semaphoreName, new SemaphoreTrue(semaphoreName));
									}
								}
								if ("by Individual Securing from full Not Secured".equals(requestedState) && !con.getSecure()) {
									activateContext = con;
									((TZService)this.ip).addSecureResource(ipName,false);
										if (this.ip.parser.getSemaphore(semaphoreName) != null) {
											this.ip.parser.removeSemaphore(semaphoreName);
										}
								}								
							}
						}						
					}
					// Do no disable context for STM32WL which allows multi context for IP
					if ("STM32WL".equals(MxSystem.getMxMcu().getFamily())) {
						// sContexts ends up holding the contexts of the last split only, minus the
						// activated context.
						HashSet<Context> sContexts = new HashSet<>();
						for (ContextAllowed.ContextSplit conSplit: contextAllowed.getSplits()) {
							sContexts = new HashSet<>(conSplit.getContexts());
						}
						if (activateContext != null) {
							sContexts.remove(activateContext);
						}
						if (deactivateContext != null) {
							deactivateContext.removeIP(ip, false);
						}
						// Leftover contexts are invalidated for the IP only when the property
						// value is "secured". For "not secured" they all stay valid.
						for(Context unusedContext : sContexts) {
							if ("secured".equals(paramPropertyValue)) {
								unusedContext.setValid(ip, false);
							}
						}
						if (activateContext!= null) {
							activateContext.addIP(ip, true);
						}
					} else {
						// Manage IPs allowed in only one context except STM32WL 
						if ((requestedState == null && !isIpSynchronizedWithContext(ipName))
									|| activateContext == deactivateContext || "".equals(contextAllowed.switchContext(activateContext))) {
								continue;
						}
						// The IP is removed from its old context before being added to the new
						// one, so it is never held by two contexts on single-context families.
						if (deactivateContext != null) {
							deactivateContext.removeIP(ip, false);
						}
						if (activateContext != null) {
							activateContext.addIP(ip, true);
						}
					}
				}  else {	// IP not found or with peripheral: no context to switch
					// no global state requested: the parameter value is used
					if (requestedState == null) {
						if ("secured".equals(paramPropertyValue)) {
							((TZService)this.ip).addSecureResource(ipName,true);
							if (this.ip.parser.getSemaphore(semaphoreName) == null) {
								this.ip.parser.addSemaphore(semaphoreName, new SemaphoreTrue(semaphoreName));
							}
						} else {
							if ("not secured".equals(paramPropertyValue)) {
								((TZService)this.ip).addSecureResource(ipName,false);
								if (this.ip.parser.getSemaphore(semaphoreName) != null) {
									this.ip.parser.removeSemaphore(semaphoreName);
								}
							}
						}
					} else {
						 // global state requested (for instance for secure whole IP choice)
						if ("by Individual Unsecuring from full Secured".equals(requestedState)) {
							((TZService)this.ip).addSecureResource(ipName,true);
							if (this.ip.parser.getSemaphore(semaphoreName) == null) {
								this.ip.parser.addSemaphore(semaphoreName, new SemaphoreTrue(semaphoreName));
							}
						} else {
							if ("by Individual Securing from full Not Secured".equals(requestedState)) {
								((TZService)this.ip).addSecureResource(ipName,false);
									if (this.ip.parser.getSemaphore(semaphoreName) != null) {
										this.ip.parser.removeSemaphore(semaphoreName);
									}
							}
						}
					}										
				}
		    }
			// After a confirmed global change, applyChangeSecureChoice showed the wait cursor and
			// will restore it once all parameters are processed, so it is left on here.
			if (answeredChangeChoice != JOptionPane.YES_OPTION)  {
				if (MainPanel.IsUsedInEclipse()) {
					Cursor dCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
					MicroXplorer.getIMainFrame().getMainPanel().getRootPane().getGlassPane().setCursor(dCursor);
					MicroXplorer.getIMainFrame().getMainPanel().getRootPane().getGlassPane().setVisible(false);
				} else {
					STCursor.stopWaitCursor((JFrame) (MicroXplorer.getIMainFrame().getRootFrame()));
				}				
			}
			// Cleared only on this path. The whole block runs only for secure-suffix properties.
			secureChoiceChange = false;
		}
		

	}
	

	/**
	 * For IPs whose security follows a peripheral mode, selects the IP mode whose user name equals
	 * the property value without firing change events. A value that matches no mode changes
	 * nothing.
	 */
	public void applyGtzcSecureToMode(GtzcParameterProperty paramProperty) {
		// can be multi resources
		for(String ipName: retrieveIPsFromParamProperty(paramProperty)) {
			IP ip = MxSystem.getMxMcu().getIP(ipName);
			if (ip != null && isIpSynchronizedWithMode(ipName)) {
				for (Mode submode : ip.getAllModes()) {
					// Only the first matching mode is applied.
					if (submode.getUserName().equals(paramProperty.getValue())) {
						submode.setModeNoFire();
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Changes privilege only for the two global privilege states. A null or per-IP requestedState
	 * leaves every resource as it is.
	 */
	public void applyGtzcPrivilege(GtzcParameterProperty paramProperty, String requestedState) {
		
		boolean allPrivileged = "by Individual Unprivileging from full Privileged".equals(requestedState);
		boolean allNonPrivileged = "by Individual Privileging from full Not Privileged".equals(requestedState);
		// can be multi resources
		for (String ipName : retrieveIPsFromParamProperty(paramProperty)) {
			if (allPrivileged) {
				setPrivilegeStatus(ipName, true);	
			}
			if (allNonPrivileged) {
				setPrivilegeStatus(ipName, false);	
			}
		}		
	}
	
	/**
	 * Apply changes (context, mode) when TrustZone secure or individual choice have been modified
	 */
	public void applyChangeParameters(Boolean defaultValue) {
		// Tells whether any queued property touched MPCBB memory, attributes or memory choice.
		// This decides whether the configuration arrays are rebuilt.
		boolean isMPCBBmodified = false;
		for(GtzcParameterProperty gtzcParameterProperty: getModifiedParameters()) {			
			// The loop breaks as soon as such a property is found, so secure, choice and mode
			// handling below runs only for properties queued before it.
			if (gtzcParameterProperty.isMPCBBPrefix() && (!gtzcParameterProperty.getMemorySuffix().isEmpty() || gtzcParameterProperty.isAttributeSuffix() || gtzcParameterProperty.isMPCBBMemoryChoice())) {
				isMPCBBmodified=true;
				break;				
			}			
			// Secure properties of memories are handled through the MPCBB arrays, not through IP
			// contexts.
			if (gtzcParameterProperty.isSecureSuffix() && !gtzcParameterProperty.isMemoryPrefix()) {
				applyGtzcSecureToContext(gtzcParameterProperty, null);	
			}
			if (gtzcParameterProperty.isChoiceSuffix() ) {
				if (gtzcParameterProperty.isSecureIPChoice() ) {
					// With defaultValue true, the secure choice is reset to the reference
					// parameter's default instead of the value shown. It goes through
					// applyChangeSecureChoice, so it takes effect only if the user answered Yes.
					applyChangeSecureChoice(defaultValue ? gtzcParameterProperty.getCorrespondingParameter().getRefParameter().getDefaultValue() : (String) gtzcParameterProperty.getValue());
				} else if (gtzcParameterProperty.isPrivilegeIPChoice()) {
					applyChangePrivilegeChoice((String) gtzcParameterProperty.getValue());
					// ClockEnableMode management
					clockEnableModeMgnt( );							
				}				
						
			}
			if (gtzcParameterProperty.isSecureWithMode()) {
				applyGtzcSecureToMode( gtzcParameterProperty);
			}	
		}
		// Regenerate MPCBB configuration arrays when memories are controlled by MMT or MPCBB parameters changed
		if (ip.isControlledByMMT(null) || isMPCBBmodified) {
			updateMPCBBarrays();			
		}
		// Empties the whole queue, including properties the loop broke out before reaching.
		if (!getModifiedParameters().isEmpty()) {
			removeModifiedParameters(getModifiedParameters());
		}		
	}
	
	/**
	 * Start-up pass: queues every MPCBB memory parameter so its configuration array is built from
	 * the current values. It also applies the no-check handling of each MPCWM memory parameter,
	 * then clears the queue.
	 */
	public void initMemories() {
		for (Parameter gtzcParameter : getAllIpParameters()) {
			if (gtzcParameter != null) {
				GtzcParameterProperty gtzcParameterProperty = new GtzcParameterProperty(gtzcParameter);
				if (gtzcParameterProperty.isMPCBBPrefix() && !gtzcParameterProperty.getMemorySuffix().isEmpty()) {
					addModifiedParameters(gtzcParameterProperty);
				}
				if (gtzcParameterProperty.isMPCWMPrefix() && !gtzcParameterProperty.getMemorySuffix().isEmpty()) {
					mpcwmNoCheckManagment(gtzcParameterProperty);
				}
			}			
		}
		updateMPCBBarrays();
		if (!getModifiedParameters().isEmpty()) {
			removeModifiedParameters(getModifiedParameters());
		}		
	}

	public void applyContextChange(String ipName) {
		IP searchedIp = MxSystem.getMxMcu().getIP(ipName);
		String commonIpNameTZ = extractCommonIpName(ipName);
		// The secure state comes from the first context that contains the IP. An IP in no context
		// is treated as non-secure.
		Boolean isSecureContext = false; // default non secured context
		// Apply context
		for (Context context : searchedIp.getContextAllowed().getContextsContainingIP()) {
			isSecureContext = context.isSecure();
			break; //no analysis of possible other secure context for the IP.
		}
		setSecureStatus(ipName,commonIpNameTZ,isSecureContext);
	}
	
	/**
	 * Applies only to IPs that have a "<common name>_Secure" parameter. On STM32WL, non-secure
	 * contexts are marked valid for the IP only when it is not currently in a secure context, and
	 * a context change event is fired so listeners refresh.
	 */
	public void setInitialSecureStatus(String ipName) {
		IP searchedIp = MxSystem.getMxMcu().getIP(ipName);
		String commonIpNameTZ = extractCommonIpName(ipName);
		Parameter param = getParam(commonIpNameTZ + "_Secure");
		if (param != null ) {
			//Boot time
			Boolean isSecureContext = false; // default non secured context
			// Apply context
			for (Context context : searchedIp.getContextAllowed().getContextsContainingIP()) {
				isSecureContext = context.isSecure();
				break; //no analysis of possible other secure context for the IP.
			}
			if ("STM32WL".equals(MxSystem.getMxMcu().getFamily())) {
				for (ContextAllowed.ContextSplit conSplit: searchedIp.getContextAllowed().getSplits()) {
					for (Context context: conSplit.getContexts()) {
						if (!context.isSecure()) {
							context.setValid(searchedIp, !isSecureContext);
						}
					}
				}
				MxSystem.MxFirePropertyChange("EventMcuContextChange", ipName, "Never Mind");
			}
		}
	}


	/**
	 * Triggered from GUI widget
	 * @param tab name of the tab whose settings will be reset
	 */
	public int questionChangeChoice(String tab) {
		// Asks the user to confirm resetting every parameter of the given tab. The answer is
		// stored in answeredChangeChoice and returned. Option index 0 ("Yes") is compared with
		// JOptionPane.YES_OPTION elsewhere.
		String[] options = {
	            "Yes",
	            "No",
	    };		
		String parameters = "\""+tab+"\" parameters settings";
		StringBuilder warningMessage = new StringBuilder();
		warningMessage.append("You have requested to modify all the ");
		warningMessage.append(parameters);
		warningMessage.append(".\n");
		warningMessage.append("\n");
		warningMessage.append("This action will reset all the ");
		warningMessage.append(parameters);
		warningMessage.append(".\n");
		// The secure tab also resets IP configurations, because applying it moves IPs between
		// contexts.
		if (GtzcConstants.TZSC_SECURE_TAB_NAME.equals(tab)) {
			warningMessage.append("and Configurations parameters settings for all IPs.\n");
		}
		warningMessage.append("Do you really want to reset all your pre-configured " + parameters + "?");
		this.setAnsweredChangeChoice(GuiUtils.showOptionDialogWithCustomOptions(MicroXplorer.getMainFrame(), 
				warningMessage.toString(), "WARNING", JOptionPane.YES_NO_OPTION, 
				JOptionPane.WARNING_MESSAGE, MXGuiUtils.getApplicationIcon(), options, options[0]));
		return answeredChangeChoice;
	}
	
	
	/**
	 * Triggered from GUI widget
	 * @param requestedState requested global secure state
	 */
	public void applyChangeSecureChoice(String requestedState) {
		// Applies requestedState to every secure-tab parameter only after a Yes answer. No, a
		// closed dialog and any other value leave the parameters untouched.
		switch (answeredChangeChoice) {
			case JOptionPane.YES_OPTION:
				if (MainPanel.IsUsedInEclipse()) {
					Cursor wCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
					MicroXplorer.getIMainFrame().getMainPanel().getRootPane().getGlassPane().setCursor(wCursor);
					MicroXplorer.getIMainFrame().getMainPanel().getRootPane().getGlassPane().setVisible(true);
				} else {
					STCursor.startWaitCursor((JFrame) (MicroXplorer.getIMainFrame().getRootFrame()));
				}	
				// Each parameter is rebuilt as a fresh GtzcParameterProperty. These objects are
				// not the ones queued in modifiedParameters.
				for (Parameter param : getIpParameters(GtzcConstants.TZSC_SECURE_TAB_NAME,false)) {
					if (param != null) {
						gtzcParamManagerLog.debug("parameter name : "+param.getName());
						GtzcParameterProperty gtzcParameterProperty = new GtzcParameterProperty(param);
						if (gtzcParameterProperty.isSecureSuffix() && !gtzcParameterProperty.isMemoryPrefix() ) {
							applyGtzcSecureToContext(gtzcParameterProperty, requestedState);
						}
						if (gtzcParameterProperty.isSecureWithMode()) {
							// Mode-synchronized IPs take the mode name that SECURE_IP_CONFIG_STATE
							// maps from the global state before the mode is applied.
							gtzcParameterProperty.setValue(GtzcConstants.SECURE_IP_CONFIG_STATE.get(requestedState));
							applyGtzcSecureToMode( gtzcParameterProperty);
						}
					}			
				}
				if (MainPanel.IsUsedInEclipse()) {
					Cursor dCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
					MicroXplorer.getIMainFrame().getMainPanel().getRootPane().getGlassPane().setCursor(dCursor);
					MicroXplorer.getIMainFrame().getMainPanel().getRootPane().getGlassPane().setVisible(false);
				} else {
					STCursor.stopWaitCursor((JFrame) (MicroXplorer.getIMainFrame().getRootFrame()));
				}
				break;
			case JOptionPane.NO_OPTION:
			default:
				// Do Nothing as applied changes will not be kept
				break;
		}
		// Consumes the answer, so a later call without a new question does nothing.
		setAnsweredChangeChoice(-1);
	}

	/**
	 * Triggered from GUI widget
	 */
	public void applyChangePrivilegeChoice(String requestedState) {
		// Every privilege-suffix parameter of the privilege tab is sent the same requestedState,
		// and applyGtzcPrivilege acts only on the two global values.
		for (Parameter param : getIpParameters(GtzcConstants.TZSC_PRIVILEGE_TAB_NAME,false)) {
			if (param != null) {
				GtzcParameterProperty gtzcParameterProperty = new GtzcParameterProperty(param);
				gtzcParamManagerLog.debug("parameter name : "+gtzcParameterProperty.getName()+" value : "+gtzcParameterProperty.getValue());
				if (gtzcParameterProperty.isPrivilegeSuffix()) {
					applyGtzcPrivilege(gtzcParameterProperty,requestedState);
				} 
			}			
		}
	}
	
	/**
	 * Triggered from GUI widget
	 * @param gtzcParamProperty modified secure choice property
	 */
	public void applySecureIpChoice(GtzcParameterProperty gtzcParamProperty) {
		// Skipped while a secure update or rollback is running, which keeps the dialog from
		// opening again when values change programmatically.
		if (!secureChoiceChange) {
			int answerInt = questionChangeChoice(GtzcConstants.TZSC_SECURE_TAB_NAME);
			// in case Yes accept  All IP Secure Choice changes else return to previous state
			if (answerInt == JOptionPane.YES_OPTION) {
				// On Yes, the property is only queued. applyChangeParameters later calls
				// applyChangeSecureChoice, which still reads the stored Yes.
				addModifiedParameters(gtzcParamProperty);
			}
			else {
				/* undo changes */
				gtzcParamProperty.getCorrespondingParameter().setCurrentValue(gtzcParamProperty.getCorrespondingParameter().getPreviousValue());
				// The rollback restores the previous value on both the parameter and the property.
				// The flag is raised around setValue so that any path back into this method
				// returns without asking.
				secureChoiceChange = true;
				gtzcParamProperty.setValue(gtzcParamProperty.getCorrespondingParameter().getPreviousValue());
				secureChoiceChange = false;
			}
		}
	}
	
	/**
	 * Triggered from GUI widget
	 * @param gtzcParamProperty modified privilege choice property
	 */
	public void applyPrivilegeIpChoice(GtzcParameterProperty gtzcParamProperty) {
		// Privilege choices need no confirmation and are applied on the next
		// applyChangeParameters.
		addModifiedParameters(gtzcParamProperty);
	}
			
	/**
	 * Set block/superblock values in Parameter Instance according to Memory configuration
	 * @param param the parameter to analyse
	 * @param gtzcProperty the associated property
	 * @param suffix strip if any suffix in parameter name for searching blocksize in parameter list 
	 */
	public void validMemoryValues(Parameter param, GtzcParameterProperty gtzcProperty, String suffix) {
		// Parameters without a check are always valid. With a check, the value must be 0 or a
		// multiple of the block size.
		if (param.getHasCheck()) {
			try {
				//Block Size is retrieved from GTZC mm_parser default value associated to hardware
				String blockSizeParameterName = gtzcProperty.getName().replace(suffix, "BlockSize");
				// The block-size parameter name is the property name with the suffix replaced, and
				// String.replace changes every occurrence of the suffix. If no such parameter
				// exists, validity is left as it was.
				Parameter blockSizeParam = getParam(blockSizeParameterName);
				if (blockSizeParam != null) {
					String blockSizeStringValue = blockSizeParam.getDefaultValue();
					// The block-size default is always parsed as hex, with or without a "0x"
					// prefix, while the value below is parsed as decimal when it has no prefix.
					long blockSizeValue = Long.parseLong(blockSizeStringValue.replace("0x", ""), 16);
					gtzcProperty.setBlockSizeStringValue(blockSizeStringValue);				
					
					// Check value alignment on block size
					String propertyStringValue = param.getCurrentValue();
					long propertyValue=0;
					if (propertyStringValue.startsWith("0x")) {
						propertyValue = Long.parseLong(propertyStringValue.replace("0x", ""), 16);
					} else {
						propertyValue = Long.parseLong(propertyStringValue);
					}
					// Example: block size "0x200" (512) and value "0x1100" (4352) leave remainder
					// 256, so the value is invalid. Value 0 is always valid.
					long moduloResult=propertyValue%blockSizeValue;
					if (propertyValue != 0 && moduloResult!=0) {
						param.setValid(false);
						param.setCurrentNonValidValueComment("Not valid value");
					} else {
						param.setValid(true);
					}
					// Hex MPCBB size parameters get their display range copied back from the
					// reference parameter on each validation.
					if (gtzcProperty.isMPCBBPrefix() && gtzcProperty.getName().endsWith("Size")&& param.isHexadecimalType()) {
						RefParameter refParam = param.getRefParameter();
						param.setMin(refParam.getDisplayMin());
						param.setMinString(refParam.getMinString());
						param.setMinHex(refParam.getMinString());
						param.setMax(refParam.getDisplayMax());
						param.setMaxString(refParam.getMaxString());
						param.setMaxHex(refParam.getMaxString());
					}
						
					gtzcProperty.updateShortDescription();
					gtzcProperty.setChanged(true);					
				}
				
			} catch (NumberFormatException e) {
				// Any unparsable block size or value marks the parameter invalid.
				param.setValid(false);			
			}			
		} else {
			param.setValid(true);
		}
		
	}
	
	/**
	 * Check that a lock configuration array value is within its min/max range
	 * @param p the lock configuration array parameter
	 */
	public void validLockConfigArrayValues(Parameter p) {
		// Values are hexadecimal words joined by the parameter separator
		double min= new BigInteger((p.getMinString()).replace("0x","").replace(p.getSeparator(),""), 16).doubleValue();
        // Each bound and the value have "0x" and the separator removed and are read as one long
        // hex number. With separator ":", "0x00000001:0x00000000" becomes 0x0000000100000000,
        // which is 4294967296.
        double max = new BigInteger(p.getMaxString().replace("0x","").replace(p.getSeparator(),""), 16).doubleValue();
		double value = new BigInteger(p.getCurrentValue().replace("0x","").replace(p.getSeparator(),""), 16).doubleValue();
		
		// Each call also sets the whole IP configuration state, so after several lock arrays are
		// checked the state reflects the last one.
		if (value >= min && value <= max) {
			p.setValid(true);
			setConfigurationState("CONFIGURED");
		} else {
			p.setValid(false);					
			setConfigurationState("Error");
		}
	}
	
	
	@Override        
	public void updateGroups() {
		// Check lock configuration arrays of memory tabs
		for(String tabName : GtzcConstants.getMemoriesTabName()) {
			// Lock arrays are checked before super.updateGroups, so the base update sees the new
			// validity.
			if (tabName != null) {
				List<Parameter> ipParameters = getIpParameters(tabName, true);
				if (ipParameters != null) {
					for(Parameter param: ipParameters) {
						GtzcParameterProperty gtzcProperty = new GtzcParameterProperty(param);
						if (gtzcProperty.isLockConfigArraySuffix()) {
							validLockConfigArrayValues(param);
						}
					}
				}
			}			
		}
		// The base class updates the groups after the lock arrays have been validated.
		super.updateGroups();
	}
	
	@Override        
	public boolean hasOnlyValidValues() {
		// Check memory parameters of the displayed memory tabs
		for(String tabName : GtzcConstants.getMemoriesTabName()) {
			// Only memory tabs whose views exist in the GUI are checked. Without a GTZC panel,
			// validity comes only from the base class.
			if ((tabName != null) && pluginGtzc.isGtzcPanelDefined() && pluginGtzc.getGtzcPanel().getGtzcParametersView(tabName) != null) {
				for (ParameterProperty property : pluginGtzc.getGtzcPanel().getGtzcParametersView(tabName).getParametersViewProperties()) {
					if (property instanceof GtzcParameterProperty) {
						GtzcParameterProperty gtzcProperty = (GtzcParameterProperty) property;
						Parameter param = gtzcProperty.getCorrespondingParameter();
						// MPCBB start addresses are first marked valid because they need no block
						// alignment. validMemoryValues below can still mark them invalid if the
						// parameter carries a check.
						if (gtzcProperty.isMPCBBPrefix() && param.getName().endsWith("Start")) {
							//valid non blocksize aligned address
							param.setValid(true);
						}
						final String suffix = gtzcProperty.getMemorySuffix();
						// Memory parameters need both a memory prefix and a memory suffix to be
						// checked against a block size.
						if (!gtzcProperty.getMemoryPrefix().isEmpty() && !suffix.isEmpty()) {							
							validMemoryValues(param, gtzcProperty, suffix);	
						}
						if (gtzcProperty.isLockConfigArraySuffix()) {
							validLockConfigArrayValues(param);
						}
					}
				}
			}
		}	
		return super.hasOnlyValidValues();
	}
	
	/**
	 * IPs listed in IP_NOT_SYNCHRONIZED_WITH_CONTEXT are secured through modes or their own
	 * parameter, not by moving contexts.
	 */
	public static boolean isIpSynchronizedWithContext(String ipName) {
		boolean result = true;
		if ( Arrays.asList(GtzcConstants.IP_NOT_SYNCHRONIZED_WITH_CONTEXT).contains(ipName)){
			result=false;
		}
		return result;
	}
	
	public static boolean isIpSynchronizedWithMode(String ipNameCanBeList) {
		boolean result = false;
		// The argument may hold several comma-separated names, and the first name found in
		// IP_SYNCHRONIZED_WITH_MODE makes the result true.
		for (String ipName	: ipNameCanBeList.split(",")) {
			if (GtzcConstants.IP_SYNCHRONIZED_WITH_MODE.containsKey(ipName)){
				result=true;
				break;
			}
		}
		return result;
	}
	

	public void applySynchronizedModeChange(String ipNameCanBeList) {
		for (String ipName	: ipNameCanBeList.split(",")) {
			String commonIpNameTZ = extractCommonIpName(ipName);
			if (GtzcConstants.IP_SYNCHRONIZED_WITH_MODE.containsKey(ipName)) {
				// The key test uses the instance name, but the semaphore name is looked up with
				// the common name. A semaphore value other than 0 means secure.
				setSecureStatus(ipName,commonIpNameTZ, ip.parser.getSemaphore(GtzcConstants.IP_SYNCHRONIZED_WITH_MODE.get(commonIpNameTZ)).getValue() != 0);
			}			
		}
	}

	/**
	 * Return IP TZSC reference name as user tab name are different for the Comp or ADC instances
	 * @param modifiedIP IP instance name
	 * @return common TZSC IP name
	 */
	protected static String extractCommonIpName(String modifiedIP) {
		// Maps an instance name to the name of its TZSC parameters. Instances of IPs whose
		// instances share one parameter set lose their last character, e.g. "ADC2" becomes "ADC",
		// and PSSI shares DCMI's parameters.
		String commonIpNameTZ = "";
		switch (modifiedIP) {
		case "ADC1":
		case "ADC2":
		case "COMP1":
		case "COMP2":
		case "OPAMP1":
		case "OPAMP2":
			commonIpNameTZ = modifiedIP.substring(0, modifiedIP.length() - 1);
			break;
		case "PSSI":
			commonIpNameTZ = "DCMI";
			break;
		default:
			commonIpNameTZ = modifiedIP;
			break;
		}
		return commonIpNameTZ;
	}

	/**
	 * Stores the secure state under the instance name and updates the "<INSTANCE>_GTZC_SECURE"
	 * semaphore. It then sets the "<common>_Secure" parameter, without firing events, to the
	 * option whose value is GTZC_TZSC_PERIPH_SEC or GTZC_TZSC_PERIPH_NSEC.
	 */
	public void setSecureStatus(String ipName,String commonIpNameTZ, boolean secureStatus) {
		// The parameter is looked up by the common name, e.g. "ADC_Secure" for ADC2. IPs without
		// such a parameter are only logged.
		Parameter param = getParam(commonIpNameTZ+"_Secure");
		if (param != null) {
			((TZService)ip).addSecureResource(ipName,secureStatus);
			String semaphoreName = ipName.toUpperCase() + "_GTZC_SECURE";
			if (secureStatus) {
				if (ip.parser.getSemaphore(semaphoreName) == null) {
					ip.parser.addSemaphore(semaphoreName, new SemaphoreTrue(semaphoreName));
				}
				// If no option carries the expected value, the parameter keeps its current value.
				for (Parameter.ParamValue paramValue : param.getParamValues()) {
					if (paramValue.getValue().equals("GTZC_TZSC_PERIPH_SEC")) {
						getIp().setParameterValueNoFire(param.getName(), paramValue.getValue());
						break;
					}
				}				
			} else {
				if (ip.parser.getSemaphore(semaphoreName) != null) {
					ip.parser.removeSemaphore(semaphoreName);
				}
				for (Parameter.ParamValue paramValue : param.getParamValues()) {
					if (paramValue.getValue().equals("GTZC_TZSC_PERIPH_NSEC")) {
						getIp().setParameterValueNoFire(param.getName(), paramValue.getValue());
						break;
					}
				}			
			}			
		} else {
			gtzcParamManagerLog.debug("unknown IP! " + ipName);
		}
	}

	public void applyNotSynchronizedSecureStatus(String ipName) {
		// Unlike the other paths, the parameter name here is built from the instance name, not the
		// common name. The secure state is true only for the value "secured".
		Parameter param = getParam(ipName+"_Secure");
		GtzcParameterProperty gtzcParameterProperty = new GtzcParameterProperty(param);
		setSecureStatus(ipName, extractCommonIpName(ipName),gtzcParameterProperty.getValue().equals("secured"));
	}

	public void setContextSecureStatus() {
		// Start-up sync of secure states. STM32WL-specific context validity is set first. Then
		// each MCU IP takes its state from its context, from its synchronized mode, or from its
		// own _Secure parameter.
		if ("STM32WL".equals(ip.getMcu().getFamily())) {
			for(String ipName:GtzcConstants.STM32WL_SECUREDIP_LIST) {
				setInitialSecureStatus(ipName);
			}			
		}		
		// The loop variable ip shadows the field. The field is still used inside the called
		// methods.
		for( IP ip : MxSystem.getMxMcu().getListOfIP()) {
			String ipName = ip.getInstanceName();
			if (isIpSynchronizedWithContext(ipName)) {
				applyContextChange(ipName);
			} else {
				if (isIpSynchronizedWithMode(ipName)) {
					applySynchronizedModeChange(ipName);
				} else {
					applyNotSynchronizedSecureStatus(ipName);
				}
			}
		}
	}
	
	public void setContextSecure(boolean status) {
		boolean isSTM32WL = "STM32WL".equals(ip.getMcu().getFamily());
		ContextAllowed contextAllowed = ip.getContextAllowed();
		for (ContextAllowed.ContextSplit conSplit: contextAllowed.getSplits()) {
			for (Context context: conSplit.getContexts()) {
				// Only the context whose short name is "M0P" on STM32WL has its secure flag
				// changed. On other families nothing changes.
				if (isSTM32WL && context.getShortName().equals("M0P")) {
					context.setSecure(status);
				}
			}
		}
	}
		
	public void setDefaultPrivilegeStatus() {
		for (Parameter property : getIpParameters(GtzcConstants.TZSC_PRIVILEGE_TAB_NAME,false)) {
			GtzcParameterProperty gtzcParameterProperty = new GtzcParameterProperty(property);
			if (gtzcParameterProperty.isPrivilegeSuffix()) {
				// ipCoupling false gives every IP of a multi-resource name, so each instance gets
				// its privilege recorded.
				for(String ipName: retrieveIPsFromParamProperty(gtzcParameterProperty.getCorrespondingParameter().getComment(),false)) {
					Parameter param = getParam(extractCommonIpName(ipName)+"_Privilege");
					if (param != null) {
						saveTZPrivilege(gtzcParameterProperty, ipName);
					} else {
						gtzcParamManagerLog.error("unknown IP! " + ipName);
					}									
				}
			}	
		}
	}
			
	public void saveTZPrivilege( GtzcParameterProperty paramProperty, String resource) {
		// The GTZC_S instance records privilege only for secured resources, and any other
		// TZService name records it for every resource.
		if (!"GTZC_S".equals(((TZService)ip).getName()) || ((TZService)ip).isResourceSecured(resource) ) {
			setPrivilegeStatus(resource, paramProperty.getValue().equals("privileged"));
		}
	}
	
	/**
	 * The privilege is recorded only in the TZService of the owned IP.
	 */
	public void setPrivilegeStatus(String resource, boolean privilegeStatus) {
		((TZService)ip).addPrivilegeResource(resource,privilegeStatus);
	}

	public void restoreTZPrivilege( GtzcParameterProperty paramProperty, String resource) {
		// Copies the privilege state back into the parameter by choosing the option whose comment
		// is "privileged" or "not privileged". The property display value is then set to match.
		if (((TZService)ip).isResourcePrivileged(resource)){
			for (Parameter.ParamValue paramValue : paramProperty.getCorrespondingParameter().getParamValues()) {
				if (paramValue.getComment().equals("privileged")) {
					paramProperty.getCorrespondingParameter().setCurrentValue(paramValue.getValue());
					break;
				}
			}	
			paramProperty.setValue("privileged");
		}else {
			for (Parameter.ParamValue paramValue : paramProperty.getCorrespondingParameter().getParamValues()) {
				if (paramValue.getComment().equals("not privileged")) {
					paramProperty.getCorrespondingParameter().setCurrentValue(paramValue.getValue());
					break;
				}
			}
			paramProperty.setValue("not privileged");
		}
	}
	
	public List<Parameter> getIpLastParametersValues() { // NOSONAR
		return this.ipLastParametersValues;
	}
	
	public Parameter getParameter(String paramName) {
		// Linear search of the inherited last-values list. The first name match wins, and null is
		// returned when nothing matches.
		for (Parameter param : ipLastParametersValues) {
			if (param.getName().equals(paramName)) {
				return param;
			}
		}
		return null;
	}
	
	/**
	 * Written by questionChangeChoice, and reset to -1 by applyChangeSecureChoice.
	 */
	public void setAnsweredChangeChoice(int answeredChangeChoice) {
		this.answeredChangeChoice = answeredChangeChoice;
	}
	
	/**
	 * Add No check management for non privilege areas by modification of the concerned start and writeable parameters and no check semaphore
	 */
	public void mpcwmNoCheckManagment(GtzcParameterProperty gtzcParamProperty) {
		// For a "..._Start_Address" property, the matching "..._Start" parameter mirrors its check
		// flag. With a check, the start returns to its default and its no-check entry is removed.
		// Without one, it takes the property's value and is registered as no-check.
		if (gtzcParamProperty.getName().endsWith("Start_Address")) {
			Parameter startParam = getParam(gtzcParamProperty.getName().replace("Start_Address","Start"));				
			startParam.setHasCheck(gtzcParamProperty.getCorrespondingParameter().getHasCheck());
			// In both branches the value is set on the Parameter object and in the IP without
			// firing, and setParameter then stores the updated parameter.
			if (gtzcParamProperty.getCorrespondingParameter().getHasCheck()) {
				startParam.setCurrentValue(startParam.getDefaultValue());
				getIp().setParameterValueNoFire(startParam.getName(), startParam.getDefaultValue());
				getIp().removeNoCheckForParameter(startParam.getName(), startParam.getId());
			} else {
				startParam.setCurrentValue((String)gtzcParamProperty.getValue());
				getIp().setParameterValueNoFire(startParam.getName(),(String)gtzcParamProperty.getValue());
				getIp().setNoCheckForParameter(startParam.getName(), startParam.getId());
			}
			setParameter(startParam);
		}
		
		// The writeable-area parameter follows the non-privilege area's check flag. Its current
		// value becomes its default. The no-check entry is only added here, never removed.
		if (gtzcParamProperty.getName().contains("NonPrivilegeArea")) {
			Parameter writeableParam = getParam(gtzcParamProperty.getName().replace("NonPrivilegeArea","NonPrivilegeWriteableArea"));
			if (writeableParam != null) {
				writeableParam.setHasCheck(gtzcParamProperty.getCorrespondingParameter().getHasCheck());
				writeableParam.setDefaultValue(writeableParam.getCurrentValue());
				if (!gtzcParamProperty.getCorrespondingParameter().getHasCheck()) {
					getIp().setNoCheckForParameter(writeableParam.getName(), writeableParam.getId());
				}
				setParameter(writeableParam);
			}
		}
		
		// The semaphore "S_<name>_NoCheck" exists exactly when the property's parameter has no
		// check.
		String semaphoreName = "S_" + gtzcParamProperty.getName() + "_NoCheck";
		if (gtzcParamProperty.getCorrespondingParameter().getHasCheck()) {				
			if (ip.parser.getSemaphore(semaphoreName) != null) {
				ip.parser.removeSemaphore(semaphoreName);
			}
		} else {				
			if (ip.parser.getSemaphore(semaphoreName) == null) {
				ip.parser.addSemaphore(semaphoreName, new SemaphoreTrue(semaphoreName));
			}
		}		
	}

	/**
	 * Pulls the GTZC clock parameter name out of an uppercased clock macro. "XX_GTZC1_EN" gives
	 * "GTZC1". At least one word character must come before and after the match.
	 */
	private static final Pattern GTZC_CLOCK_ENABLE = Pattern.compile("\\w+(GTZC\\d*)\\w+");

	/**
	 * True when findString already occurs anywhere in sb.
	 */
	public static boolean contains(StringBuilder sb, String findString) {
		return sb.indexOf(findString) > -1;

	}
	

	/**
	 * Rebuilds the GTZC clock enable list. Each configured clock whose parameter ends up enabled
	 * is appended once, with ';' between entries. An enabled parameter means the GTZC instance
	 * needs it, on GTZC_S for an enabled illegal-access entry or a secured peripheral, and on any
	 * instance for a privileged peripheral or a used MPCBB area or lock.
	 */
	public void clockEnableModeMgnt() {
		gtzcParamManagerLog.info("ip Clock "+ (gtzcClocks)); 
		StringBuilder clocks  = new StringBuilder();						
		// Clock names come from gtzcClocks, which must be set beforehand with setGtzcClocks.
		String clockVal[] = (gtzcClocks).split(";");
		for( String clock : clockVal) {
				// a clock listed before, by either branch below, is followed by the separator
				String separator = clocks.length() > 0 ? ";" : "";
				// The separator is computed once per clock, before anything is appended for this
				// clock.
				Matcher nameMatcher = GTZC_CLOCK_ENABLE.matcher(clock.toUpperCase());
				if (nameMatcher.find()) {
					// The clock parameter is found in ipLastParametersValues, not in the live
					// parameter list.
					Parameter clockParam  =  getParameter(nameMatcher.group(1)); 
					if(clockParam  != null) {
						// Each clock starts disabled, and only the checks below can enable it.
						clockParam.setCurrentValue("disable");
						List<RefParameter>  refParamList = ip.getAllRefParameters();
						GtzcParameterProperty gtzcParameterProperty = new GtzcParameterProperty(clockParam);
						
						// Instances other than GTZC_NS first try to enable the clock from their
						// own instance name. An enabled clock is appended at once and the
						// reference scan is skipped.
						if (!"GTZC_NS".equals(ip.getInstanceName())) {
							clockParam.setCurrentValueFromitsComment(ip.getInstanceName());
							if(!clockParam.getCurrentValue().equals("disable") ) {
								if (contains(clocks,clock)) {
									continue;
								}
								clocks.append(separator);
								clocks.append(clock);
							}
						}
						// Scans the reference parameters that are in use. The first check that
						// enables the clock appends it and stops the scan through addClock's true
						// result.
						for(RefParameter ref : refParamList) {
							if( ref.getTabName()!=null && ref.isInUse(null)) {
								// Illegal-access and secure-peripheral evidence is checked only on
								// the GTZC_S instance.
								if("GTZC_S".equals(ip.getInstanceName())){ 
									if(ref.getTabName().contains("Illegal access Controller")) {
										// Modifying it when ref parameter is enable
										String valRefParam =  ip.getParameterValue(ref);
										if(valRefParam.contains("Enable"))
										{
											gtzcParamManagerLog.info("ref pram TZIC= "+ref.getComment() + "  //  current val parm = "+ valRefParam);
											updateParamListGTZC(clockParam,gtzcParameterProperty,ref.getComment());																			
											// Breaks out as soon as the clock parameter is
											// enabled, even if the clock was already listed.
											if(addClock(clockParam.getCurrentValue() , clocks,clock, separator)) {
												break;
											}								
										}
									}
									if(ref.getTabName().contains("Security Controller - Securable Peripherals")) {										
										if(((TZService)ip).isResourceSecured(retrieveIPsFromParamProperty(ref.getComment(),false).get(0))) {
											gtzcParamManagerLog.info("ref pram IP_Secure = "+ref.getComment() + "  //  is Secured = "+ ((TZService)ip).isResourceSecured(retrieveIPsFromParamProperty(ref.getComment(),false).get(0)));
											updateParamListGTZC(clockParam,gtzcParameterProperty,ref.getComment());
											if(addClock(clockParam.getCurrentValue() , clocks,clock, separator)) {
												break;
											}	
										}
									}
								}
								/* extracting    IP_Privileged parameters */
								if(ref.getTabName().contains("Security Controller - Privilegeable Peripherals")) {											
									// Only the first IP of the reference comment is checked for
									// privilege.
									if(((TZService)ip).isResourcePrivileged(retrieveIPsFromParamProperty(ref.getComment(),false).get(0))) {
										gtzcParamManagerLog.info("ref pram IP_Privileged = "+ref.getComment() + "  //  is Privieleged = "+ ((TZService)ip).isResourcePrivileged(retrieveIPsFromParamProperty(ref.getComment(),false).get(0)));
										updateParamListGTZC(clockParam,gtzcParameterProperty,ref.getComment());
										if(addClock(clockParam.getCurrentValue() , clocks,clock, separator)) {
											break;
										}	
									}
								}								
								/* extracting  MPCBB parameters */
								if(ref.getTabName().contains("Block-Based Memory Protection Controller")) {
									// MPCBB references count only for the groups in MPCBB4GROUP.
									// An area counts when its secure or privilege size is not "0"
									// on this instance, or its privilege size is not "0" on
									// GTZC_NS, or its lock config is not "UNLOCK".
									if (GtzcConstants.MPCBBEnum.MPCBB4GROUP.getStringVal().contains(ref.getGroup())) {
										String valRefParam =  getParam(ref).toString();
										// The GTZC_NS plugin is optional. When it is missing, only
										// this instance's own MPCBB values are checked.
										IPUIPlugin gtzcnsIPUIPlugin=pluginGtzc.getGtzcDependencyList("GTZC_NS");
										IP gtzcnsIP=null;
										RefParameter gtzcnsRef = null;
										if (gtzcnsIPUIPlugin != null) {
											gtzcnsIP = gtzcnsIPUIPlugin.getIP();
											gtzcnsRef = gtzcnsIP.getRefParameter(ref.getName());										
										}
										if (
											// Secure Areas
											   (valRefParam.endsWith(GtzcConstants.MPCBBEnum.MPCBB4AREASECURESIZE.getStringVal()) && !getParam(ref).getCurrentValue().equals("0"))
											// Privilege Areas
											|| (valRefParam.endsWith(GtzcConstants.MPCBBEnum.MPCBB4AREAPRIVILEGESIZE.getStringVal()) && !getParam(ref).getCurrentValue().equals("0"))
											// Privilege Areas of GTZC_NS
											|| (gtzcnsIPUIPlugin != null && gtzcnsIP != null && gtzcnsRef != null 
													&& valRefParam.endsWith(GtzcConstants.MPCBBEnum.MPCBB4AREAPRIVILEGESIZE.getStringVal()) && !((Gtzc) gtzcnsIPUIPlugin).getGtzcParamManager().getParam(gtzcnsRef).getCurrentValue().equals("0"))											
											// lockconfig
											|| (valRefParam.endsWith(GtzcConstants.MPCBBEnum.MPCBB4LOCKCONFIG.getStringVal()) && !getParam(ref).getCurrentValue().equals("UNLOCK"))
											) {
											gtzcParamManagerLog.info("current val parm = "+ valRefParam+ " is used ");
											updateParamListGTZC(clockParam,gtzcParameterProperty,valRefParam);
											if(addClock(clockParam.getCurrentValue() , clocks,clock, separator)) {
												break;
											}
										}
									}
								}
								
								
							}
						}
					}
				}								
			}
		// Applied even when no clock qualified, which clears the list.
		ip.setClockEnableMode(clocks.toString());
	}

	public void setGtzcClocks(String gtzcClocks) {
		this.gtzcClocks = gtzcClocks;
	}
	
	/**
	 * Enables the clock parameter from the given comment and sets the property to the owning
	 * instance name before it writes its value back.
	 */
	private void updateParamListGTZC(Parameter clockParam, GtzcParameterProperty gtzcParameterProperty,String ipName) {
		clockParam.setCurrentValueFromitsComment(ipName);
		gtzcParameterProperty.setValue(ip.getInstanceName());
		gtzcParameterProperty.updateParamValue();		
	}

	
	public boolean addClock(String paramCurrentValue, StringBuilder clocks, String clock,String separator) {
		// A parameter still "disable" adds nothing and lets the reference scan go on.
		if(!paramCurrentValue.equals("disable")) {
			/* add clock security controller N-S and S clocks   */
			if (!contains(clocks, clock)) {
				clocks.append(separator);
				clocks.append(clock);
			}
			// Returns true for any enabled parameter, even if the clock was already listed, so the
			// caller stops scanning.
			return true;	
		}
		return false;
	}	
	
	/**
	 * Force the MPCWM memory choice parameters to their default value on STM32U5
	 */
	public void initMPCWMParameterConfigMemory() {		
		// Only STM32U5 forces MPCWM memory choice parameters to their defaults.
		if (MxSystem.getMxMcu().getFamily().equals("STM32U5")) {
			for (Parameter param : getIpParameters(GtzcConstants.TZSC_MPCWM_TAB_NAME,false)) {
				if (param != null) {
					GtzcParameterProperty gtzcParameterProperty = new GtzcParameterProperty(param);
					// Uses setParameterValue, unlike the NoFire calls elsewhere in this class.
					if (gtzcParameterProperty.isMPCWMMemoryChoice()) {
						// NB default values may results to pour paramproperty manahement at cube code gen thus we force the value
						ip.setParameterValue(param.getName(),param.getDefaultValue());
					} 
				}			
			}					
		}		
	} 
}
