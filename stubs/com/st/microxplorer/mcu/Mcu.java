/*
 * Stand-in of the host (stubs/): the MCU model, loaded from a plain XML description (stubs/mcu/):
 * its family, contexts, IPs (TZService for the GTZC IPs) and condition parser.
 */
package com.st.microxplorer.mcu;

import com.st.microxplorer.util.ConditionParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@SuppressWarnings("nls")
public class Mcu {

	private final String family;
	private final Map<String, IP> ips = new LinkedHashMap<>();
	private final Map<String, Context> contexts = new LinkedHashMap<>();
	private final ConditionParser conditionParser = new ConditionParser();

	public Mcu(String family) {
		this.family = family;
	}

	public String getFamily() {
		return family;
	}

	/** @return the IP of that instance name, or null */
	public IP getIP(String name) {
		return ips.get(name);
	}

	public List<IP> getListOfIP() {
		return new ArrayList<>(ips.values());
	}

	public List<TZService> getTZServiceList() {
		List<TZService> services = new ArrayList<>();
		for (IP ip : ips.values()) {
			if (ip instanceof TZService) {
				services.add((TZService) ip);
			}
		}
		return services;
	}

	public ConditionParser getConditionParser() {
		return conditionParser;
	}

	public Collection<Context> getContexts() {
		return contexts.values();
	}

	/** @return the context of that name, or null */
	public Context getContext(String name) {
		return contexts.get(name);
	}

	/**
	 * Reads an MCU description: Context elements (name, short, secure), then IP elements (name, tz for
	 * a TZ service, clocks, mmt, contexts as splits separated by '|' of contexts separated by ',',
	 * context holding it) with their Mode elements (name, user, set) and P parameters (see
	 * RefParameter), in a Tab element or in none, in a Group element or in none.
	 */
	public static Mcu load(File file) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		Mcu mcu = new Mcu(root.getAttribute("family"));
		for (Element e : elements(root, "Context")) {
			mcu.contexts.put(e.getAttribute("name"), new Context(e.getAttribute("name"), e.getAttribute("short"),
					Boolean.parseBoolean(e.getAttribute("secure"))));
		}
		for (Element e : elements(root, "IP")) {
			String name = e.getAttribute("name");
			IP ip = Boolean.parseBoolean(e.getAttribute("tz")) ? new TZService(mcu, name) : new IP(mcu, name);
			ip.clockEnableMode = e.getAttribute("clocks");
			ip.controlledByMMT = Boolean.parseBoolean(e.getAttribute("mmt"));
			List<List<Context>> splits = new ArrayList<>();
			for (String split : e.getAttribute("contexts").split("\\|")) {
				List<Context> splitContexts = new ArrayList<>();
				for (String contextName : split.split(",")) {
					if (mcu.getContext(contextName) != null) {
						splitContexts.add(mcu.getContext(contextName));
					}
				}
				splits.add(splitContexts);
			}
			ip.contextAllowed = new ContextAllowed(ip, splits);
			if (mcu.getContext(e.getAttribute("context")) != null) {
				mcu.getContext(e.getAttribute("context")).addIP(ip, false);
			}
			for (Element m : elements(e, "Mode")) {
				ip.addMode(new Mode(ip, m.getAttribute("name"), m.getAttribute("user")));
			}
			for (Element m : elements(e, "Mode")) {
				if (Boolean.parseBoolean(m.getAttribute("set"))) {
					ip.getMode(m.getAttribute("name")).setModeNoFire();
				}
			}
			for (Element p : elements(e, "P")) {
				ip.addRefParameter(new RefParameter(p, ip.getAllRefParameters().size()),
						p.hasAttribute("value") ? p.getAttribute("value") : p.getAttribute("default"));
			}
			mcu.ips.put(name, ip);
		}
		return mcu;
	}

	private static List<Element> elements(Element parent, String tag) {
		List<Element> list = new ArrayList<>();
		NodeList nodes = parent.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++) {
			list.add((Element) nodes.item(i));
		}
		return list;
	}
}
