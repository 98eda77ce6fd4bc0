// Stand-in for the Baidu location SDK (no registry serves it): the location options, kept as set.
package com.baidu.location;

public class LocationClientOption {
	public static final int NetWorkFirst = 2;
	public String coorType;
	public String serviceName;
	public boolean poiExtraInfo;
	public String addrType;
	public int scanSpan;
	public int priority;
	public boolean cacheDisabled;

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
		this.poiExtraInfo = poiExtraInfo;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void disableCache(boolean disable) {
		this.cacheDisabled = disable;
	}
}
