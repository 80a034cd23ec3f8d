/*
 * Main GTZC panel that finds its parameter tabs in the inherited ipParametersTabs list, rebuilds
 * them all at once or by exact tab name, and hands back a tab as a GtzcParametersView.
 */
package com.st.microxplorer.plugins.ip.gtzc.gui;

import com.st.microxplorer.plugins.ip.gtzc.Gtzc;
import com.st.microxplorer.plugins.ip.gtzc.model.GtzcParamManager;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.IpParametersView;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.MainPanel;

import java.beans.PropertyChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GtzcPanel extends MainPanel implements PropertyChangeListener {

	static final Logger gtzcPanelLog = LogManager.getLogger(GtzcPanel.class.getName());


	/**
	 * Constructor
	 * @param gtzc
	 * @param gtzcParamManager
	 * @param gtzcParamView
	 */
	public GtzcPanel(Gtzc gtzc, GtzcParamManager gtzcParamManager, GtzcParametersView gtzcParamView ) {
		super(gtzc, gtzcParamManager, gtzcParamView);
	}

	/**
	 * Every tab with an equal name is rebuilt, not only the first.
	 */
	public void rebuild(String name) {
		for (final IpParametersView iParametersView : ipParametersTabs)
			if (iParametersView.getTabName().equals(name))
				iParametersView.rebuild();
	}

	public void rebuild() {
		for (final IpParametersView iParametersView : ipParametersTabs) {
			iParametersView.rebuild();
		}
	}

	/**
	 * Returns the first tab whose name matches, cast to GtzcParametersView, so a matching tab of
	 * another view type throws ClassCastException; a null result means no tab matched.
	 */
	public GtzcParametersView getGtzcParametersView(String name) {
		for (final IpParametersView iParametersView : ipParametersTabs)
			if (iParametersView.getTabName().equals(name))
				return (GtzcParametersView)iParametersView;
		return null;
	}

}
