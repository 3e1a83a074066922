/* Stand-in for the Piwik SDK's DispatchMode (org.piwik.sdk.dispatcher), written from this app's callers. */
package org.piwik.sdk.dispatcher;

/**
 * When a tracker may send its queue. ALWAYS: on any network.
 */
public enum DispatchMode {
	ALWAYS
}
