/*
 * Checks how the GTZC plug-in reacts to events from the rest of the program: context and mode
 * changes of peripherals, areas written by the memory side, the end of a configuration load, and
 * the selection of GTZC_S and GTZC_NS, which links the two plug-ins. Values are often planted with
 * setParameterValueNoFire, so only the event under test can carry them into the plug-in. Several
 * tests read the IP's selected clocks, a semicolon-joined list of RCC enable macros that holds
 * GTZC1's and, in some states, GTZC2's too.
 */
package com.st.microxplorer.plugins.ip.gtzc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ip.gtzc.gui.GtzcConstants;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

@SuppressWarnings("nls")
public class EventsTest {

	private static final String GTZC1 = "__HAL_RCC_GTZC1_CLK_ENABLE()";
	private static final String GTZC2 = "__HAL_RCC_GTZC2_CLK_ENABLE()";
	/**
	 * Expected clock list with both controllers, GTZC1 first.
	 */
	private static final String BOTH = GTZC1 + ";" + GTZC2;

	@Test
	public void enablingGtzcSRefreshesItAndTheKeptGtzcNs() throws Exception {
		Host.start("STM32U5");
		Host.run("select GTZC_NS");
		Host.run("set context USART1 CortexM33S");
		// With only GTZC_NS selected, the move to the secure context leaves GTZC_S's stored
		// attribute unchanged.
		assertEquals("GTZC_NS has no secure tab", "GTZC_TZSC_PERIPH_NSEC", Host.value("GTZC_S", "USART1_Secure"));
		// Planted without events, so only the selection of GTZC_S below can bring them into the
		// plug-ins.
		Host.mcu().getIP("GTZC_NS").setParameterValueNoFire("MPCBB4_Area_Privilege_Size", "0x100");
		Host.mcu().getIP("GTZC_S").setParameterValueNoFire("USART1_Privilege", "GTZC_TZSC_PERIPH_PRIV");
		Host.run("select GTZC_S");

		// getGtzcDependencyList gives back the very GTZC_NS plug-in instance that Host.plugin
		// finds.
		assertSame(Host.plugin("GTZC_NS"), Host.plugin("GTZC_S").getGtzcDependencyList("GTZC_NS"));
		assertEquals("0x100", Host.plugin("GTZC_NS").getGtzcParamManager().getParameter("MPCBB4_Area_Privilege_Size").getCurrentValue());
		// The tab titles copied into Host must match the plug-in's constants, or Host.property
		// would search tabs that do not exist and return null.
		assertEquals(Host.SECURE_TAB, GtzcConstants.TZSC_SECURE_TAB_NAME);
		assertEquals(Host.PRIVILEGE_TAB, GtzcConstants.TZSC_PRIVILEGE_TAB_NAME);
		assertEquals(Host.MPCWM_TAB, GtzcConstants.TZSC_MPCWM_TAB_NAME);
		// On selection the secure tab reads USART1's context, so the earlier move now shows as
		// secured, and the planted privilege reaches the TZService.
		assertEquals("secured", Host.property("GTZC_S", Host.SECURE_TAB, "USART1_Secure").getValue());
		assertTrue(Host.tz("GTZC_S").isResourcePrivileged("USART1"));
	}

	@Test
	public void aContextChangeSetsTheSecureAttribute() throws Exception {
		Host.start("STM32U5");
		List<Object> refreshed = new ArrayList<>();
		// Records the old value of each refresh event, which carries the names of the IPs to
		// refresh as one comma-joined string.
		MxSystem.getMxSystem().addPropertyChangeListener("EventGuiRefreshIPState", e -> refreshed.add(e.getOldValue()));
		Host.run("set context USART1 CortexM33S");
		assertEquals("GTZC_TZSC_PERIPH_SEC", Host.value("GTZC_S", "USART1_Secure"));
		assertEquals("secured", Host.property("GTZC_S", Host.SECURE_TAB, "USART1_Secure").getValue());
		assertTrue(Host.tz("GTZC_S").isResourceSecured("USART1"));
		// A single event asks both GTZC_S and GTZC_NS to refresh, in that order.
		assertTrue(refreshed.contains("GTZC_S,GTZC_NS"));

		Host.run("set context USART1 CortexM33NS");
		assertEquals("GTZC_TZSC_PERIPH_NSEC", Host.value("GTZC_S", "USART1_Secure"));
		assertFalse(Host.tz("GTZC_S").isResourceSecured("USART1"));
		// Leaving the secure context also removes the semaphore that securing sets.
		assertNull(Host.mcu().getConditionParser().getSemaphore("USART1_GTZC_SECURE"));

		Host.run("set context OCTOSPIM CortexM33S");
		Host.run("set context ICACHE CortexM33S");
		// Unlike USART1, these two keep a non-secure attribute after a move to the secure context,
		// the counterpart of EditingTest, where securing them leaves them in CortexM33NS.
		assertEquals("GTZC_TZSC_PERIPH_NSEC", Host.value("GTZC_S", "OCTOSPIM_Secure"));
		assertEquals("GTZC_TZSC_PERIPH_NSEC", Host.value("GTZC_S", "ICACHE_Secure"));
	}

	@Test
	public void aModeChangeSetsTheSecureAttribute() throws Exception {
		Host.start("STM32U5");
		// For ICACHE the mode, not the context, drives the attribute, in both directions.
		Host.run("set mode ICACHE ICACHE_REG_Secure");
		assertEquals("GTZC_TZSC_PERIPH_SEC", Host.value("GTZC_S", "ICACHE_Secure"));
		Host.run("set mode ICACHE ICACHE_REG_NonSecure");
		assertEquals("GTZC_TZSC_PERIPH_NSEC", Host.value("GTZC_S", "ICACHE_Secure"));
	}

	@Test
	public void onStm32wlGtzcEnableMakesM0pSecure() throws Exception {
		Host.start("STM32WL");
		// The M0+ context becomes secure only once GTZC is enabled.
		assertFalse(Host.mcu().getContext("CortexM0+").isSecure());
		Host.run("set mode GTZC GTZC_Enable");
		assertTrue(Host.mcu().getContext("CortexM0+").isSecure());

		Host.run("set context AES CortexM0+");
		Host.run("select GTZC");
		IP aes = Host.mcu().getIP("AES");
		// Selecting GTZC after the context move reads AES's place in CortexM0+ as secured, and
		// CortexM4 then refuses AES while still accepting PKA.
		assertEquals("GTZC_TZSC_PERIPH_SEC", Host.value("GTZC", "AES_Secure"));
		assertFalse(Host.mcu().getContext("CortexM4").isValid(aes));
		assertTrue(Host.mcu().getContext("CortexM4").isValid(Host.mcu().getIP("PKA")));
	}

	@Test
	public void aParameterSetOnGtzcSCascadesIntoTheKeptGtzcNs() throws Exception {
		Host.start("STM32U5");
		Host.mcu().getIP("GTZC_NS").setParameterValueNoFire("MPCBB4_Area_Privilege_Size", "0x100");
		Host.run("set param GTZC_S TZIC_USART1 Enable");
		// GTZC_NS is not selected yet, so nothing cascades and the clock list holds only GTZC1
		// after the TZIC_USART1 change.
		assertEquals("GTZC_NS is not kept yet", GTZC1, Host.mcu().getIP("GTZC_S").getSelectedClocks());

		// Selecting GTZC_NS and then GTZC_S links the two plug-ins, so the next GTZC_S parameter
		// event also refreshes GTZC_NS, which picks up the planted 0x200, and the clock list gains
		// GTZC2.
		Host.run("select GTZC_NS");
		Host.run("select GTZC_S");
		Host.mcu().getIP("GTZC_NS").setParameterValueNoFire("MPCBB4_Area_Privilege_Size", "0x200");
		Host.run("set param GTZC_S TZIC_USART1 Disable");
		assertEquals("0x200", Host.plugin("GTZC_NS").getGtzcParamManager().getParameter("MPCBB4_Area_Privilege_Size").getCurrentValue());
		assertEquals(BOTH, Host.mcu().getIP("GTZC_S").getSelectedClocks());
	}

	@Test
	public void areasUpdatedByTheMemorySideRegenerateTheMpcbbArray() throws Exception {
		Host.start("STM32U5");
		// update writes areas as the memory side does; start 0x400 is block 2 of 512 bytes and
		// size 0x800 is 4 blocks, so blocks 2 to 5 are set, bits 2 to 5 of the first word, 0x3C.
		Host.run("update GTZC_S MPCBB1_Area_Secure_Start 0x400");
		Host.run("update GTZC_S MPCBB1_Area_Secure_Size 0x800");
		assertEquals("0000003C:00000000:00000000:00000000", Host.value("GTZC_S", "MPCBB1_SecConfig_array"));
		// The panel shows the regenerated bitmap as well as the stored value.
		assertEquals("0000003C:00000000:00000000:00000000",
				Host.property("GTZC_S", Host.MPCBB_TAB, "MPCBB1_SecConfig_array").getValue());
	}

	@Test
	public void gtzc2IsEnabledWhileOneOfItsUsersNeedsIt() throws Exception {
		Host.start("STM32U5");
		IP gtzcS = Host.mcu().getIP("GTZC_S");
		// At start only GTZC1's macro is selected.
		assertEquals(GTZC1, gtzcS.getSelectedClocks());
		// Each row is a parameter setting and the clock list expected after it. A secured LPUART1,
		// TZIC_LPUART1, a non-zero MPCBB4 secure size and an MPCBB4 lock each add GTZC2, and
		// undoing them removes it; in the last rows LPUART1 is both secured and privileged, and
		// GTZC2 stays until both are cleared.
		String[][] steps = {
				{ "LPUART1_Secure secured", BOTH }, { "LPUART1_Secure not secured", GTZC1 },
				{ "TZIC_LPUART1 Enable", BOTH }, { "TZIC_LPUART1 Disable", GTZC1 },
				{ "MPCBB4_Area_Secure_Size 0x100", BOTH }, { "MPCBB4_Area_Secure_Size 0", GTZC1 },
				{ "MPCBB4_LockConfig LOCK", BOTH }, { "MPCBB4_LockConfig UNLOCK", GTZC1 },
				{ "LPUART1_Secure secured", BOTH }, { "LPUART1_Privilege privileged", BOTH },
				{ "LPUART1_Secure not secured", BOTH }, { "LPUART1_Secure secured", BOTH },
				{ "LPUART1_Privilege not privileged", BOTH }, { "LPUART1_Secure not secured", GTZC1 } };
		for (String[] step : steps) {
			Host.run("set param GTZC_S " + step[0]);
			// The setting is the failure message, naming the step that went wrong.
			assertEquals(step[0], step[1], gtzcS.getSelectedClocks());
		}

		// The enable is planted as a loaded configuration would leave it, then the end-of-load
		// event is fired; running any command afterwards lets queued events be delivered and the
		// after-command action run before the clocks are read.
		gtzcS.setParameterValueNoFire("TZIC_LPUART1", "Enable");
		MxSystem.MxFirePropertyChange("EventGuiEndLoadConfig", null, null);
		Host.run("show");
		assertEquals("after load", BOTH, gtzcS.getSelectedClocks());

		// GTZC2 first: added for its user, it is still followed by the separator
		Host.plugin("GTZC_S").getGtzcParamManager().setGtzcClocks(GTZC2 + ";" + GTZC1);
		// Securing LPUART1 again must neither reorder nor duplicate the entries already there.
		Host.run("set param GTZC_S LPUART1_Secure secured");
		assertEquals(GTZC2 + ";" + GTZC1, gtzcS.getSelectedClocks());
	}
}
