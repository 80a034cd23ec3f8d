/*
 * Drives the GTZC plug-in through typed commands on the STM32U5 and STM32WL descriptions. It
 * checks that editing security and privilege settings moves peripherals between Cortex contexts
 * and updates the IP's TZService answers, the condition semaphores and the configuration state.
 * Each test first calls Host.start, which reloads a description with the plug-in's static
 * dependency map emptied, so results do not depend on test order. Host.answer has to come before a
 * command that opens a confirmation dialog, because Host.run blocks until that command's work on
 * the event thread ends.
 */
package com.st.microxplorer.plugins.ip.gtzc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

@SuppressWarnings("nls")
public class EditingTest {

	/**
	 * Value of TZSC_Secure_IP_Choice that secures every securable peripheral at once; setting it
	 * raises a Yes/No dialog.
	 */
	private static final String ALL_SECURE = "by Individual Unsecuring from full Secured";

	@Test
	public void securingAPeripheralMovesItToTheSecureContextAndBack() throws Exception {
		Host.start("STM32U5");
		// The last argument of a command takes the rest of the line, so "secured" and later "not
		// secured" reach the plug-in whole; "true" is the command's boolean answer as text.
		assertEquals("true", Host.run("set param GTZC_S USART1_Secure secured"));
		assertTrue(Host.inContext("USART1", "CortexM33S"));
		assertFalse(Host.inContext("USART1", "CortexM33NS"));
		assertTrue(Host.tz("GTZC_S").isResourceSecured("USART1"));
		// The semaphore exists only while USART1 is secured and is gone again once it is set back
		// to not secured.
		assertNotNull(Host.mcu().getConditionParser().getSemaphore("USART1_GTZC_SECURE"));
		// One secured peripheral makes the state CONFIGURED; going back to all non-secure gives
		// NOT_CONFIGURED.
		assertEquals("CONFIGURED", Host.plugin("GTZC_S").getConfigurationState());

		assertEquals("true", Host.run("set param GTZC_S USART1_Secure not secured"));
		assertTrue(Host.inContext("USART1", "CortexM33NS"));
		assertFalse(Host.tz("GTZC_S").isResourceSecured("USART1"));
		assertNull(Host.mcu().getConditionParser().getSemaphore("USART1_GTZC_SECURE"));
		assertEquals("NOT_CONFIGURED", Host.plugin("GTZC_S").getConfigurationState());
	}

	@Test
	public void peripheralsWithTheirOwnSecureRules() throws Exception {
		Host.start("STM32U5");
		// Securing the ADC setting moves ADC1 only; ADC2 stays in the non-secure context.
		Host.run("set param GTZC_S ADC_Secure secured");
		assertTrue(Host.inContext("ADC1", "CortexM33S"));
		assertTrue(Host.inContext("ADC2", "CortexM33NS"));

		Host.run("set param GTZC_S ICACHE_Secure secured");
		// For ICACHE the secure setting shows as a mode of the ICACHE IP, not as a context move,
		// so the IP stays in CortexM33NS.
		assertTrue(Host.mcu().getIP("ICACHE").getMode("ICACHE_REG_Secure").isSet());
		assertFalse(Host.mcu().getIP("ICACHE").getMode("ICACHE_REG_NonSecure").isSet());
		assertTrue(Host.inContext("ICACHE", "CortexM33NS"));

		Host.run("set param GTZC_S OCTOSPIM_Secure secured");
		// OCTOSPIM is reported as secured by the TZService yet stays in the non-secure context.
		assertTrue(Host.tz("GTZC_S").isResourceSecured("OCTOSPIM"));
		assertTrue(Host.inContext("OCTOSPIM", "CortexM33NS"));
	}

	@Test
	public void onStm32wlASecuredIpGoesToM0pOnly() throws Exception {
		Host.start("STM32WL");
		// On STM32WL the IP is named GTZC and is enabled through a mode before its parameter is
		// set; the secure side there is the CortexM0+ context.
		Host.run("set mode GTZC GTZC_Enable");
		Host.run("set param GTZC USART1_Secure secured");
		assertTrue(Host.inContext("USART1", "CortexM0+"));
		assertFalse(Host.inContext("USART1", "CortexM4"));
		// CortexM4 no longer accepts USART1 at all, which is more than leaving it unselected.
		assertFalse(Host.mcu().getContext("CortexM4").isValid(Host.mcu().getIP("USART1")));
	}

	@Test
	public void theSecureChoiceAnsweredYesMovesEverySecurableIp() throws Exception {
		Host.start("STM32U5");
		// The clicker thread is started before the command, which waits while the modal dialog is
		// open; Yes confirms the change for all peripherals.
		Host.answer("Yes");
		Host.run("set param GTZC_S TZSC_Secure_IP_Choice " + ALL_SECURE);
		for (String ip : new String[] { "USART1", "LPUART1", "ADC1" }) {
			assertTrue(ip, Host.inContext(ip, "CortexM33S"));
			assertTrue(ip, Host.tz("GTZC_S").isResourceSecured(ip));
		}
		// Panel properties show labels such as "secured", while the IP stores macro names such as
		// GTZC_TZSC_PERIPH_SEC.
		assertEquals("secured", Host.property("GTZC_S", Host.SECURE_TAB, "USART1_Secure").getValue());
		assertEquals("secured", Host.property("GTZC_S", Host.SECURE_TAB, "ADC_Secure").getValue());
	}

	@Test
	public void theSecureChoiceAnsweredNoChangesNothing() throws Exception {
		Host.start("STM32U5");
		Host.answer("No");
		Host.run("set param GTZC_S TZSC_Secure_IP_Choice " + ALL_SECURE);
		// Answering No puts the choice back to its former value, so no peripheral moves.
		assertEquals("by Individual Securing from full Not Secured", Host.value("GTZC_S", "TZSC_Secure_IP_Choice"));
		assertTrue(Host.inContext("USART1", "CortexM33NS"));
		assertFalse(Host.tz("GTZC_S").isResourceSecured("USART1"));
	}

	@Test
	public void privilegesAreRecordedInTheTzService() throws Exception {
		Host.start("STM32U5");
		Host.run("set param GTZC_S USART1_Privilege privileged");
		// A privilege set on GTZC_S for a resource that is not secured is not recorded; once
		// USART1 is secured the same setting is.
		assertFalse("GTZC_S records only secured resources", Host.tz("GTZC_S").isResourcePrivileged("USART1"));
		Host.run("set param GTZC_S USART1_Secure secured");
		Host.run("set param GTZC_S USART1_Privilege privileged");
		assertTrue(Host.tz("GTZC_S").isResourcePrivileged("USART1"));

		// Selecting GTZC_NS gives it its own TZService, which records privilege for LPUART1
		// although LPUART1 is not secured.
		Host.run("select GTZC_NS");
		Host.run("set param GTZC_NS LPUART1_Privilege privileged");
		assertTrue(Host.tz("GTZC_NS").isResourcePrivileged("LPUART1"));
		Host.run("set param GTZC_NS LPUART1_Privilege not privileged");
		assertFalse(Host.tz("GTZC_NS").isResourcePrivileged("LPUART1"));

		// The whole-privilege choice marks every listed peripheral privileged, and the panel shows
		// the label for it.
		Host.run("set param GTZC_NS TZSC_Privilege_IP_Choice by Individual Unprivileging from full Privileged");
		for (String ip : new String[] { "USART1", "LPUART1", "ADC1" }) {
			assertTrue(ip, Host.tz("GTZC_NS").isResourcePrivileged(ip));
		}
		assertEquals("privileged", Host.property("GTZC_NS", Host.PRIVILEGE_TAB, "LPUART1_Privilege").getValue());
	}

	@Test
	public void resetBringsTheDefaultsBackAndAppliesThem() throws Exception {
		Host.start("STM32U5");
		Host.run("set param GTZC_S USART1_Secure secured");
		// A non-zero MPCBB1 secure size fills the secure bitmap, so the reset has something to
		// clear.
		Host.run("set param GTZC_S MPCBB1_Area_Secure_Size 0x4000");
		// The tab title holds blanks but is the last argument, so it stays whole.
		assertEquals("true", Host.run("reset GTZC_S " + Host.SECURE_TAB));
		// The stored macro name and the panel label are both back to non-secure and USART1 has
		// returned to CortexM33NS, so the reset is applied and not only displayed.
		assertEquals("GTZC_TZSC_PERIPH_NSEC", Host.value("GTZC_S", "USART1_Secure"));
		assertEquals("not secured", Host.property("GTZC_S", Host.SECURE_TAB, "USART1_Secure").getValue());
		assertTrue(Host.inContext("USART1", "CortexM33NS"));
		// Four zero words: clearing the area size also regenerates an empty bitmap.
		assertEquals("00000000:00000000:00000000:00000000", Host.value("GTZC_S", "MPCBB1_SecConfig_array"));
		assertEquals("NOT_CONFIGURED", Host.plugin("GTZC_S").getConfigurationState());
	}

	@Test
	public void theGtzcSCommandSetsSecureAttributes() throws Exception {
		Host.start("STM32U5");
		// This command takes the stored macro name instead of the panel label and has the same
		// context and TZService effects as set param.
		assertEquals("true", Host.run("set ip GTZCSparameters GTZC_S USART1_Secure GTZC_TZSC_PERIPH_SEC"));
		assertTrue(Host.inContext("USART1", "CortexM33S"));
		assertTrue(Host.tz("GTZC_S").isResourceSecured("USART1"));
		// It answers false for an IP name other than GTZC_S, and also for TZIC_USART1, so it does
		// not take every GTZC_S parameter.
		assertEquals("false", Host.run("set ip GTZCSparameters GTZC_X LPUART1_Secure GTZC_TZSC_PERIPH_SEC"));
		assertEquals("false", Host.run("set ip GTZCSparameters GTZC_S TZIC_USART1 Enable"));

		// The whole-choice value set through this command still raises the confirmation dialog,
		// hence the answer first.
		Host.answer("Yes");
		assertEquals("true", Host.run("set ip GTZCSparameters GTZC_S TZSC_Secure_IP_Choice " + ALL_SECURE));
		assertTrue(Host.inContext("LPUART1", "CortexM33S"));
	}
}
