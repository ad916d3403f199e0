/*
 * Holds the verification request, with setters for every field and a getter only for the address;
 * nothing is checked or derived. It carries more than the confirmation body: birth date,
 * specialty, integrationusername, the address and the register flag.
 */
package br.com.bradafen.model.ws;

import br.com.bradafen.model.AddressDTO;
import br.com.bradafen.model.DeviceDTO;

import java.io.Serializable;

/**
 * Body of account/verify, which asks the server to send a confirmation code. Carries the data
 * typed on the registration form and the device; register is true for a new account. Passed
 * between screens as an Intent extra.
 */
public class CadastroVerifyRequestDTO implements Serializable {

    /**
     * Kept fixed so that a copy passed as an extra reads back. AddressDTO and DeviceDTO are
     * Serializable too, which these nested fields need.
     */
    private static final long serialVersionUID = 1L;

    private String username;
    private String integrationusername;
    private String name;
    private String surname;
    private String birthDate;
    private String document;
    private String documentType;
    private String specialty;
    private String crm;
    private String phone;
    /**
     * Starts false unless setRegister(true) is called, so an unset request is not marked as a new
     * account.
     */
    private boolean register;
    private AddressDTO address;
    private DeviceDTO deviceInformation;

    /**
     * Returns the stored AddressDTO itself, so a caller can still fill its fields after
     * setAddress. It is null before that call.
     */
    public AddressDTO getAddress() {
        return address;
    }

    public void setAddress(AddressDTO address) {
        this.address = address;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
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

    public void setIntegrationusername(String integrationusername) {
        this.integrationusername = integrationusername;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRegister(boolean register) {
        this.register = register;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    /**
     * Keeps the same lowercase spelling as the setter in the confirmation body.
     */
    public void setusername(String username) {
        this.username = username;
    }
}
