/*
 * Holds order counts per state; each state has its own small class with one count, so a caller
 * reads e.g. getWaiting().getCount() after checking getWaiting() for null.
 */
package com.pelvovik.driver.bean.resp;

/**
 * Reply of get_deliver_count: {"waiting": {"count": n}, "picking": {...}, "delivering": {...}}.
 * A state not asked for is null.
 */
public class OrderListCountResp {
	private WaitingBean waiting;
	private PickingBean picking;
	private DeliveringBean delivering;

	public WaitingBean getWaiting() {
		return waiting;
	}

	public void setWaiting(WaitingBean waiting) {
		this.waiting = waiting;
	}

	public PickingBean getPicking() {
		return picking;
	}

	public void setPicking(PickingBean picking) {
		this.picking = picking;
	}

	public DeliveringBean getDelivering() {
		return delivering;
	}

	public void setDelivering(DeliveringBean delivering) {
		this.delivering = delivering;
	}

	/**
	 * count defaults to 0 when the state object is present but has no count key; the three nested
	 * classes share this shape but are separate types.
	 */
	public static class WaitingBean {
		private int count;

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}
	}

	public static class PickingBean {
		private int count;

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}
	}

	public static class DeliveringBean {
		private int count;

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}
	}
}
