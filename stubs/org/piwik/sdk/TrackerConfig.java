/* Stand-in for the Piwik SDK's TrackerConfig (org.piwik.sdk), written from this app's callers. */
package org.piwik.sdk;

/**
 * The analytics server and site that a tracker reports to.
 */
public class TrackerConfig {

	private final String apiUrl;
	private final int siteId;

	private TrackerConfig(String apiUrl, int siteId) {
		this.apiUrl = apiUrl;
		this.siteId = siteId;
	}

	public static TrackerConfig createDefault(String apiUrl, int siteId) {
		return new TrackerConfig(apiUrl, siteId);
	}

	public String getApiUrl() {
		return apiUrl;
	}

	public int getSiteId() {
		return siteId;
	}
}
