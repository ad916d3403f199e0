/*
 * Holds the confirmation request as plain data, with a setter for each field and a single getter,
 * the one for the device.
 */
package br.com.bradafen.model.ws;

import br.com.bradafen.model.DeviceDTO;

import java.io.Serializable;

/**
 * Body of account/confirm. The confirmation code the user typed travels as
 * deviceInformation.token. Passed between screens as an Intent extra.
 */
public class CadastroConfirmRequestDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Every field stays null until its setter is called.
     */
    private String username;
    private String name;
    private String surname;
    private String document;
    private String documentType;
    private String crm;
    private String phone;
    private DeviceDTO deviceInformation;

    /**
     * Returns the stored DeviceDTO itself, not a copy, so setting its token afterwards changes
     * this request. It is null until setDeviceInformation runs.
     */
    public DeviceDTO getDeviceInformation() {
        return deviceInformation;
    }

    public void setCrm(String crm) {
        this.crm = crm;
    }

    public void setDeviceInformation(DeviceDTO deviceInformation) {
        this.deviceInformation = deviceInformation;
    }

    public void setDocument(String document) {
        this.document = document;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    /**
     * Sets username. The setter keeps this lowercase spelling, so callers must use the name as
     * written.
     */
    public void setusername(String username) {
        this.username = username;
    }
}
