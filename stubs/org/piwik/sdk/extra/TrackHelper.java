/* Stand-in for the Piwik SDK's TrackHelper (org.piwik.sdk.extra), written from this app's callers. */
package org.piwik.sdk.extra;

import org.piwik.sdk.Tracker;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds tracking calls: {@code TrackHelper.track()}, optional custom dimensions, then an event or
 * a screen view, handed to a tracker with {@code with(tracker)}.
 */
public class TrackHelper {

	/** The parameters gathered so far (custom dimensions as "dimension" + id). */
	protected final Map<String, String> params;

	private TrackHelper(Map<String, String> params) {
		this.params = params;
	}

	public static TrackHelper track() {
		return new TrackHelper(new LinkedHashMap<String, String>());
	}

	/** Sets custom dimension {@code id}; a null value leaves it out. */
	public TrackHelper dimension(int id, String value) {
		putDimension(params, id, value);
		return this;
	}

	public EventBuilder event(String category, String action) {
		return new EventBuilder(this, category, action);
	}

	public Screen screen(String path) {
		return new Screen(this, path);
	}

	static void putDimension(Map<String, String> params, int id, String value) {
		if (value == null) {
			params.remove("dimension" + id);
		} else {
			params.put("dimension" + id, value);
		}
	}

	/** A finished tracking call, ready to go to a tracker. */
	public abstract static class BaseEvent {

		protected final Map<String, String> params;

		BaseEvent(TrackHelper base) {
			params = new LinkedHashMap<String, String>(base.params);
		}

		public void with(Tracker tracker) {
			tracker.track(new LinkedHashMap<String, String>(params));
		}
	}

	public static class EventBuilder extends BaseEvent {

		EventBuilder(TrackHelper base, String category, String action) {
			super(base);
			params.put("e_c", category);
			params.put("e_a", action);
		}

		public EventBuilder name(String name) {
			params.put("e_n", name);
			return this;
		}

		/** A null value leaves it out. */
		public EventBuilder value(Float value) {
			if (value == null) {
				params.remove("e_v");
			} else {
				params.put("e_v", String.valueOf(value));
			}
			return this;
		}
	}

	public static class Screen extends BaseEvent {

		Screen(TrackHelper base, String path) {
			super(base);
			params.put("url", path);
		}

		/** Sets custom dimension {@code id} for this screen view; a null value leaves it out. */
		public Screen dimension(int id, String value) {
			putDimension(params, id, value);
			return this;
		}
	}
}
