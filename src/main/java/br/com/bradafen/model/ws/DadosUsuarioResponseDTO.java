package br.com.bradafen.model.ws;

import br.com.bradafen.model.AddressDTO;

import java.io.Serializable;

/**
 * The user's profile as returned by account/{userId} and kept as JSON in ProfileUsuarioRealm.
 * Some answers wrap the profile in result; callers then use getResult() when it is not null.
 * ContentKey and ProfileId keep the capitalized names EditarRequestDTO sends them under, and the
 * company name (razão social) is kept under companyName, the key the register and edit requests
 * use for it.
 */
public class DadosUsuarioResponseDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String name;
    private String surname;
    private String email;
    private String birthDate;
    private String sex;
    private String nameMother;
    private String documentType;
    private String documentNumber;
    private String crm;
    private String specialty;
    private String cnpj;
    private String companyName;
    private String ContentKey;
    private String ProfileId;
    private AddressDTO address;
    private Phone phone;
    private Photos[] photos;
    private DadosUsuarioResponseDTO result;

    public AddressDTO getAddress() {
        return address;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getCnpj() {
        return cnpj;
    }

    public String getContentKey() {
        return ContentKey;
    }

    public String getCrm() {
        return crm;
    }

    public String getDocumentNumber() {
        return documentNumber;
    }

    public String getDocumentType() {
        return documentType;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getNameMother() {
        return nameMother;
    }

    public Phone getPhone() {
        return phone;
    }

    public Photos[] getPhotos() {
        return photos;
    }

    public String getProfileId() {
        return ProfileId;
    }

    /**
     * The company name (razão social) of a company account.
     */
    public String getrazaoSocial() {
        return companyName;
    }

    public DadosUsuarioResponseDTO getResult() {
        return result;
    }

    public String getSex() {
        return sex;
    }

    public String getSpecialty() {
        return specialty;
    }

    public String getSurname() {
        return surname;
    }

    public String getUserId() {
        return userId;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setCrm(String crm) {
        this.crm = crm;
    }

    public void setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhotos(Photos[] photos) {
        this.photos = photos;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    /**
     * The user's phone, split as the server keeps it. The field names keep the capitalized JSON
     * keys also used by CadastroFinalResponseDTO and EditarRequestDTO.
     */
    public static class Phone implements Serializable {

        private static final long serialVersionUID = 1L;

        private String AreaCode;
        private String CountryCode;
        private String PhoneNumber;

        public String getAreaCode() {
            return AreaCode;
        }

        public String getPhoneNumber() {
            return PhoneNumber;
        }

        public void setAreaCode(String areaCode) {
            this.AreaCode = areaCode;
        }

        public void setCountryCode(String countryCode) {
            this.CountryCode = countryCode;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.PhoneNumber = phoneNumber;
        }
    }
}
