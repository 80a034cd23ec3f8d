/*
 * Stand-in of the host (stubs/): the contexts an IP may be in, as splits (each a set of contexts).
 */
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

public class ContextAllowed {

	public static class ContextSplit {
		private final List<Context> contexts;

		ContextSplit(List<Context> contexts) {
			this.contexts = contexts;
		}

		public List<Context> getContexts() {
			return contexts;
		}
	}

	private final IP ip;
	private final List<ContextSplit> splits = new ArrayList<>();

	ContextAllowed(IP ip, List<List<Context>> contextSplits) {
		this.ip = ip;
		for (List<Context> contexts : contextSplits) {
			splits.add(new ContextSplit(contexts));
			for (Context context : contexts) {
				context.setValid(ip, true);
			}
		}
	}

	public List<ContextSplit> getSplits() {
		return splits;
	}

	public List<Context> getContextsContainingIP() {
		List<Context> containing = new ArrayList<>();
		for (ContextSplit split : splits) {
			for (Context context : split.getContexts()) {
				if (context.isIPSelected(ip)) {
					containing.add(context);
				}
			}
		}
		return containing;
	}

	/** @return "" when the IP may not go to the context, else the context's name */
	public String switchContext(Context context) {
		return context == null || !context.isValid(ip) ? "" : context.getName(); //$NON-NLS-1$
	}
}
