/*
 * Checks the memory settings of GTZC_S on STM32U5: the MPCBB block bitmaps regenerated from area
 * start, size and choice, the validation of sizes and lock values and its effect on the
 * configuration state, and how the MPCWM start follows its address while a no-check semaphore
 * exists. Each bitmap is four hex words joined by colons; bit n of word w stands for block 32*w+n
 * of 512 bytes, so the four words cover 128 blocks.
 */
package com.st.microxplorer.plugins.ip.gtzc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParameterProperty;

import java.text.ParseException;

import javax.swing.JFormattedTextField;

import org.junit.Test;

@SuppressWarnings("nls")
public class MemoryTest {

	/**
	 * The bitmap with no block set.
	 */
	private static final String ZEROS = "00000000:00000000:00000000:00000000";

	@Test
	public void mpcbbArraysFollowTheAreas() throws Exception {
		Host.start("STM32U5");
		assertEquals(ZEROS, Host.value("GTZC_S", "MPCBB1_SecConfig_array"));
		Host.run("set param GTZC_S MPCBB1_Area_Secure_Size 0x4000");
		// 0x4000 bytes from a start of 0 are 32 blocks, bits 0 to 31 of the first word.
		assertEquals("FFFFFFFF:00000000:00000000:00000000", Host.value("GTZC_S", "MPCBB1_SecConfig_array"));
		// blocks 31 and 32 of 512 bytes: the last bit of the first word, the first of the second
		Host.run("set param GTZC_S MPCBB1_Area_Secure_Start 0x3E00");
		Host.run("set param GTZC_S MPCBB1_Area_Secure_Size 0x400");
		assertEquals("80000000:00000001:00000000:00000000", Host.value("GTZC_S", "MPCBB1_SecConfig_array"));
		// Marking the area non-secure inverts the bitmap: its two blocks clear and every other
		// block is set.
		Host.run("set param GTZC_S MPCBB1_Area_Secure not secured");
		assertEquals("7FFFFFFF:FFFFFFFE:FFFFFFFF:FFFFFFFF", Host.value("GTZC_S", "MPCBB1_SecConfig_array"));
		assertEquals("7FFFFFFF:FFFFFFFE:FFFFFFFF:FFFFFFFF",
				Host.property("GTZC_S", Host.MPCBB_TAB, "MPCBB1_SecConfig_array").getValue());

		// 0x200 is one block, bit 0, in the privilege bitmap, which is kept apart from the secure
		// one.
		Host.run("set param GTZC_S MPCBB1_Area_Privilege_Size 0x200");
		assertEquals("00000001:00000000:00000000:00000000", Host.value("GTZC_S", "MPCBB1_PrivConfig_array"));

		// The privilege bitmap is cleared without events; changing the area choice regenerates it
		// from the area, bringing bit 0 back.
		Host.mcu().getIP("GTZC_S").setParameterValueNoFire("MPCBB1_PrivConfig_array", ZEROS);
		Host.run("set param GTZC_S MPCBB1_Area_Choice SRAM2");
		assertEquals("00000001:00000000:00000000:00000000", Host.value("GTZC_S", "MPCBB1_PrivConfig_array"));
	}

	@Test
	public void memoryValuesAreChecked() throws Exception {
		Host.start("STM32U5");
		// 0x300 is not a multiple of the 512-byte block, so the parameter is invalid, its
		// description says why and the state stays Error until 0x400, two blocks, is set.
		Host.run("set param GTZC_S MPCBB1_Area_Secure_Size 0x300");
		ParameterProperty size = Host.property("GTZC_S", Host.MPCBB_TAB, "MPCBB1_Area_Secure_Size");
		assertFalse(size.getCorrespondingParameter().isValid());
		assertTrue(size.getShortDescription(), size.getShortDescription().contains("must be multiple of <b> 0x200"));
		assertTrue(size.getShortDescription().contains("Not valid value"));
		assertEquals("Error", Host.plugin("GTZC_S").getConfigurationState());
		Host.run("set param GTZC_S MPCBB1_Area_Secure_Size 0x400");
		assertTrue(Host.property("GTZC_S", Host.MPCBB_TAB, "MPCBB1_Area_Secure_Size").getCorrespondingParameter().isValid());
		assertEquals("CONFIGURED", Host.plugin("GTZC_S").getConfigurationState());

		// 000000FF is refused by the configuration check while 0000000F is accepted, and the state
		// follows.
		Host.run("set param GTZC_S MPCBB1_LockConfig_array 000000FF");
		assertEquals("Error", Host.plugin("GTZC_S").getConfigurationState());
		Host.run("set param GTZC_S MPCBB1_LockConfig_array 0000000F");
		assertEquals("CONFIGURED", Host.plugin("GTZC_S").getConfigurationState());

		ParameterProperty lock = Host.property("GTZC_S", Host.MPCBB_TAB, "MPCBB1_LockConfig_array");
		// The lock field's editor is a JFormattedTextField whose formatter accepts 0000000A but
		// refuses a non-hex digit such as G and the value 1000000A, throwing ParseException.
		JFormattedTextField.AbstractFormatter mask = ((JFormattedTextField) lock.getPropertyEditor().getCustomEditor()).getFormatter();
		assertEquals("0000000A", mask.stringToValue("0000000A"));
		for (String refused : new String[] { "0000000G", "1000000A" }) {
			try {
				mask.stringToValue(refused);
				fail(refused);
			} catch (ParseException e) {
				// refused by the mask
			}
		}
		// The bitmap's description explains what its bits mean.
		assertTrue(Host.property("GTZC_S", Host.MPCBB_TAB, "MPCBB1_SecConfig_array").getShortDescription()
				.contains("0 means non-secure, 1 means secure"));
	}

	@Test
	public void mpcwmStartFollowsTheUncheckedStartAddress() throws Exception {
		Host.start("STM32U5");
		assertEquals("the memory choice is set to its default at load", "OCTOSPI1", Host.value("GTZC_S", "MPCWM1_Area_Choice"));
		String noCheck = "S_MPCWM1_NonPrivilegeArea_Start_Address_NoCheck";
		// While this semaphore exists the start address is copied into the start parameter
		// unchecked, and the start is listed among the IP's no-check parameters.
		assertNotNull(Host.mcu().getConditionParser().getSemaphore(noCheck));
		Host.run("set param GTZC_S MPCWM1_NonPrivilegeArea_Start_Address 0x40000");
		assertEquals("0x40000", Host.value("GTZC_S", "MPCWM1_NonPrivilegeArea_Start"));
		assertTrue(Host.mcu().getIP("GTZC_S").getNoCheckParameters().contains("MPCWM1_NonPrivilegeArea_Start"));

		Parameter address = Host.plugin("GTZC_S").getGtzcParamManager().getParameter("MPCWM1_NonPrivilegeArea_Start_Address");
		// With the check turned on, 0x60000 is not copied: the start becomes 0x0 and both the
		// no-check entry and the semaphore go away.
		address.setHasCheck(true);
		Host.run("set param GTZC_S MPCWM1_NonPrivilegeArea_Start_Address 0x60000");
		assertEquals("0x0", Host.value("GTZC_S", "MPCWM1_NonPrivilegeArea_Start"));
		assertFalse(Host.mcu().getIP("GTZC_S").getNoCheckParameters().contains("MPCWM1_NonPrivilegeArea_Start"));
		assertNull(Host.mcu().getConditionParser().getSemaphore(noCheck));

		// Setting the start directly turns on the check of the writeable area's start.
		Host.run("set param GTZC_S MPCWM1_NonPrivilegeArea_Start 0x20000");
		assertTrue(Host.plugin("GTZC_S").getGtzcParamManager().getParameter("MPCWM1_NonPrivilegeWriteableArea_Start").getHasCheck());
	}
}
