/*
 * Checks what a start builds: for STM32U5 the GTZC_S plug-in with five tabs of the plug-in's own
 * parameter properties, the GTZC1 clock, the text printed by show and the GTZC_NS panel made on
 * selection; for STM32WL a plug-in for the IP named GTZC.
 */
package com.st.microxplorer.plugins.ip.gtzc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.plugins.ip.gtzc.gui.GtzcParametersView;
import com.st.microxplorer.plugins.ip.gtzc.model.GtzcParameterProperty;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParameterProperty;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import javax.swing.JTabbedPane;

import org.junit.Test;

@SuppressWarnings("nls")
public class StartTest {

	@Test
	public void theHostCreatesAndEnablesAPluginPerGtzcIp() throws Exception {
		Host.start("STM32U5");
		Gtzc secure = Host.plugin("GTZC_S");
		// The tabbed pane is the panel's first child.
		JTabbedPane tabs = (JTabbedPane) secure.getGtzcPanel().getComponent(0);
		assertEquals(5, tabs.getTabCount());
		for (String tab : Arrays.asList(Host.SECURE_TAB, Host.PRIVILEGE_TAB, Host.MPCWM_TAB, Host.MPCBB_TAB, "Illegal access Controller")) {
			GtzcParametersView view = secure.getGtzcPanel().getGtzcParametersView(tab);
			// Each tab holds more than one property, and each is a GtzcParameterProperty.
			assertTrue(tab, view.getParametersViewProperties().size() > 1);
			for (ParameterProperty property : view.getParametersViewProperties()) {
				assertTrue(property.getName(), property instanceof GtzcParameterProperty);
			}
		}
		assertEquals("__HAL_RCC_GTZC1_CLK_ENABLE()", Host.mcu().getIP("GTZC_S").getSelectedClocks());

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// show prints to System.out, so the output is captured and the stream put back in finally,
		// even when the command fails.
		System.setOut(new PrintStream(printed, true));
		try {
			assertEquals("true", Host.run("show GTZC_S"));
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("GTZC_S state: NOT_CONFIGURED"));
		assertTrue(printed.toString().contains("USART1_Secure = GTZC_TZSC_PERIPH_NSEC"));

		// Selecting GTZC_NS answers true and gives it a panel with a privilege tab.
		assertEquals("true", Host.run("select GTZC_NS"));
		assertNotNull(Host.plugin("GTZC_NS").getGtzcPanel().getGtzcParametersView(Host.PRIVILEGE_TAB));
	}

	@Test
	public void theStm32wlDescriptionStartsToo() throws Exception {
		Host.start("STM32WL");
		assertNotNull(Host.plugin("GTZC").getGtzcPanel().getGtzcParametersView(Host.SECURE_TAB));
		// AES starts non-secure while GTZC is not enabled.
		assertEquals("GTZC_TZSC_PERIPH_NSEC", Host.value("GTZC", "AES_Secure"));
	}
}
