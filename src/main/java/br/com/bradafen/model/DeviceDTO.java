/*
 * Describes the sending device as write-only data: every field has a setter and none has a getter,
 * so the shown code only fills it in.
 */
package br.com.bradafen.model;

import java.io.Serializable;

/**
 * Device sent with registration requests. token carries the confirmation code the user typed.
 */
public class DeviceDTO implements Serializable {

    /**
     * Serializable with a fixed id because it is nested in the registration requests that travel
     * as Intent extras.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String brand;
    private String model;
    private String os;
    private String osVersion;
    private String appVersion;
    private String ip;
    private String token;

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIp(String ip) {
        this.ip = ip;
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

    public void setToken(String token) {
        this.token = token;
    }
}
