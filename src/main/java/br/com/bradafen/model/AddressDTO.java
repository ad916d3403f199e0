/*
 * Holds a postal address as plain strings, each with a getter and a setter. Nothing is checked, so
 * any value, null included, is stored as given. It is the address part of
 * CadastroVerifyRequestDTO.
 */
package br.com.bradafen.model;

import java.io.Serializable;

/**
 * Postal address of a user.
 */
public class AddressDTO implements Serializable {

    /**
     * Kept fixed so that a serialized copy, such as one inside a CadastroVerifyRequestDTO extra,
     * still reads back after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private String addressLine1;
    private String addressLine2;
    /**
     * A String, so the house number keeps its text as typed, leading zeros or letters included.
     */
    private String number;
    private String district;
    private String city;
    private String state;
    private String zipCode;

    public String getAddressLine1() {
        return addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getNumber() {
        return number;
    }

    public String getState() {
        return state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }
}
