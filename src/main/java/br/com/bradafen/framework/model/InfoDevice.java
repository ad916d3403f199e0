package br.com.bradafen.framework.model;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Description of this device sent with registration requests. The values are filled by
 * FrameworkApp.getDeviceInfo; the IP address is looked up when asked for.
 */
public class InfoDevice {

	private String appVersion;
	private String brand;
	private String deviceId;
	private String model;
	private String os;
	private String osVersion;

	public String getAppVersion() {
		return appVersion;
	}

	public String getBrand() {
		return brand;
	}

	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * First IPv4 address of an active, non-loopback network interface, e.g. "192.168.0.10". Returns
	 * "" when there is none or the interfaces cannot be read.
	 */
	public String getIpAddress() {
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!networkInterface.isUp() || networkInterface.isLoopback()) {
					continue;
				}
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public String getModel() {
		return model;
	}

	public String getOs() {
		return os;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}
}
