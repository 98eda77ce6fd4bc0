// Stand-in for the Baidu location SDK (no registry serves it): a client with no device behind it;
// it keeps its options and whether it runs, and answers no location.
package com.baidu.location;

import android.content.Context;

public class LocationClient {
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public LocationClientOption getLocOption() {
		return option;
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	/**
	 * Only 0 or 1 comes back here, and no location ever arrives, unlike Baidu's client.
	 */
	public int requestLocation() {
		return started ? 0 : 1;
	}
}
