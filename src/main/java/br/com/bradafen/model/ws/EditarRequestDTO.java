/*
 * Carries a profile edit request: personal, company and professional fields, content and profile
 * keys, and nested address, phone and photo objects, all Serializable. The constructor pre-builds
 * one empty photo, an empty phone and an empty address, so callers can fill nested fields through
 * the getters without creating them first. Address, Phone and Photos are non-static inner classes,
 * so each instance is bound to the EditarRequestDTO that created it and is serialized with it.
 * getPhone here is not lazy: it returns whatever setPhone last stored, null included.
 */
package br.com.bradafen.model.ws;

import java.io.Serializable;
import java.util.Arrays;

public class EditarRequestDTO implements Serializable{

    private Photos[] photos;

    /**
     * Typed as the inner Address class below, not the AddressDTO used by the registration
     * response.
     */
    private Address address;
    private String birthDate;
    private String cnpj;
    private String companyName;
    /**
     * ContentKey and ProfileId are written by setters whose parameter names differ only in case,
     * so the plain assignment in those setters reaches the field without this.
     */
    private String ContentKey;
    private String crm;
    private String documentNumber;
    private String documentType;
    private String email;
    private String id;
    private String name;
    private String nameMother;
    private Phone phone;
    private String ProfileId;
    private String registerNumber;
    private String sex;
    private String specialty;
    private String surname;
    /**
     * Defaults to 0 until setType runs.
     */
    private int type;

    /**
     * Exactly one photo slot is allocated. A caller that needs more must pass a new array to
     * setPhotos, which replaces this one and its prefilled entry.
     */
    public EditarRequestDTO() {
        photos = new Photos[1];
        photos[0] = new Photos();
        phone = new Phone();
        address = new Address();
    }

    public Address getAddress() {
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

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNameMother() {
        return nameMother;
    }

    /**
     * Returns the stored phone as is; after setPhone(null) this is null, since nothing recreates
     * it.
     */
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
     * Reads companyName, which has no accessor under its own name; setRazaoSocial is the matching
     * writer.
     */
    public String getRazaoSocial() {
        return companyName;
    }

    public String getRegisterNumber() {
        return registerNumber;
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

    public int getType() {
        return type;
    }

    /**
     * Passing null here makes getAddress return null; the empty address built by the constructor
     * is discarded.
     */
    public void setAddress(Address address) {
        this.address = address;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public void setContentKey(String contentKey) {
        ContentKey = contentKey;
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

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameMother(String nameMother) {
        this.nameMother = nameMother;
    }

    public void setPhone(Phone phone) {
        this.phone = phone;
    }

    /**
     * Stores the passed array itself, not a copy, so later changes the caller makes to it show up
     * in this request.
     */
    public void setPhotos(Photos[] photos) {
        this.photos = photos;
    }

    public void setProfileId(String profileId) {
        ProfileId = profileId;
    }

    public void setRazaoSocial(String companyName) {
        this.companyName = companyName;
    }

    public void setRegisterNumber(String registerNumber) {
        this.registerNumber = registerNumber;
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

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Uses Arrays.toString, so each photo's own toString runs and prints its full base64 text;
     * companyName is left out.
     */
    @Override
    public String toString() {
        return "EditarRequestDTO{" +
                "photos=" + Arrays.toString(photos) +
                ", name='" + name + '\'' +
                ", surname='" + surname + '\'' +
                ", phone=" + phone +
                ", address=" + address +
                ", ContentKey='" + ContentKey + '\'' +
                ", email='" + email + '\'' +
                ", documentNumber='" + documentNumber + '\'' +
                ", id='" + id + '\'' +
                ", ProfileId='" + ProfileId + '\'' +
                ", documentType='" + documentType + '\'' +
                ", nameMother='" + nameMother + '\'' +
                ", birthDate='" + birthDate + '\'' +
                ", sex='" + sex + '\'' +
                ", specialty='" + specialty + '\'' +
                ", crm='" + crm + '\'' +
                ", type=" + type +
                ", cnpj='" + cnpj + '\'' +
                ", registerNumber='" + registerNumber + '\'' +
                '}';
    }

    /**
     * Address as seven Strings, including the number and zip code, so leading zeros and formatting
     * are kept as typed. Creating one outside this class needs an enclosing instance, as in
     * dto.new Address().
     */
    public class Address implements Serializable
    {
        private String addressLine1;

        private String addressLine2;

        private String city;

        private String district;

        private String number;

        private String state;

        private String zipCode;

        public String getAddressLine1 ()
        {
            return addressLine1;
        }

        public String getAddressLine2 ()
        {
            return addressLine2;
        }

        public String getCity ()
        {
            return city;
        }

        public String getDistrict ()
        {
            return district;
        }

        public String getNumber ()
        {
            return number;
        }

        public String getState ()
        {
            return state;
        }

        public String getZipCode ()
        {
            return zipCode;
        }

        public void setAddressLine1 (String addressLine1)
        {
            this.addressLine1 = addressLine1;
        }

        public void setAddressLine2 (String addressLine2)
        {
            this.addressLine2 = addressLine2;
        }

        public void setCity (String city)
        {
            this.city = city;
        }

        public void setDistrict (String district)
        {
            this.district = district;
        }

        public void setNumber (String number)
        {
            this.number = number;
        }

        public void setState (String state)
        {
            this.state = state;
        }

        public void setZipCode (String zipCode)
        {
            this.zipCode = zipCode;
        }

        /**
         * The labels use capitalized names such as City and ZipCode, which differ from the field
         * names.
         */
        @Override
        public String toString()
        {
            return "ClassPojo [City = "+city+", State = "+state+", AddressLine1 = "+addressLine1+", AddressLine2 = "+addressLine2+", District = "+district+", ZipCode = "+zipCode+", Number = "+number+"]";
        }
    }

    /**
     * Has the same three String parts as the phone in the registration response class but is a
     * separate type, so a phone from one DTO cannot be passed to the other's setPhone.
     */
    public class Phone implements Serializable
    {

        private String AreaCode;

        private String CountryCode;

        private String PhoneNumber;

        public String getAreaCode ()
        {
            return AreaCode;
        }

        public String getCountryCode ()
        {
            return CountryCode;
        }

        public String getPhoneNumber ()
        {
            return PhoneNumber;
        }

        public void setAreaCode (String AreaCode)
        {
            this.AreaCode = AreaCode;
        }

        public void setCountryCode (String CountryCode)
        {
            this.CountryCode = CountryCode;
        }

        public void setPhoneNumber (String PhoneNumber)
        {
            this.PhoneNumber = PhoneNumber;
        }

        @Override
        public String toString()
        {
            return "ClassPojo [AreaCode = "+AreaCode+", PhoneNumber = "+PhoneNumber+", CountryCode = "+CountryCode+"]";
        }
    }

    /**
     * Photo entry with independent base64, link and name values; toString prints base64 and name
     * but not link.
     */
    public class Photos implements Serializable{
        private String base64;

        private String link;

        private String name;

        public String getBase64 ()
        {
            return base64;
        }

        public String getLink ()
        {
            return link;
        }

        public String getName ()
        {
            return name;
        }

        public void setBase64 (String base64)
        {
            this.base64 = base64;
        }

        public void setLink (String link)
        {
            this.link = link;
        }

        public void setName (String name)
        {
            this.name = name;
        }

        public String toString()
        {
            return "ClassPojo [base64 = "+base64+", name = "+name+"]";
        }
    }

}
