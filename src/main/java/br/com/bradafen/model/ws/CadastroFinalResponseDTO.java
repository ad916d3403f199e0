/*
 * Carries a registration response payload on top of the ResponseDTO base: personal, company,
 * professional and login data, an address and a device object, plus a nested phone and a photo
 * list. The no-argument constructor pre-builds one empty photo entry and an empty phone, so
 * callers can fill them through getPhotos()[0] and getPhone() straight away. The message
 * constructor builds neither, and getPhone makes up for the missing phone by creating one on first
 * read. Phone, Photos and DeviceInformation are non-static inner classes, so each instance is tied
 * to an enclosing CadastroFinalResponseDTO.
 */
package br.com.bradafen.model.ws;

import br.com.bradafen.framework.model.ResponseDTO;
import br.com.bradafen.model.AddressDTO;
import br.com.bradafen.model.DeviceDTO;

import java.io.Serializable;

public class CadastroFinalResponseDTO extends ResponseDTO implements Serializable {
    /**
     * AddressDTO and DeviceDTO are not set by either constructor and stay null until their setters
     * run.
     */
    private AddressDTO address;

    private String birthDate;

    private String cnpj;

    private String companyName;

    /**
     * Stored alongside password; nothing in this class compares the two.
     */
    private String confirmPassword;

    private String crm;

    private DeviceDTO deviceInformation;

    private String documentNumber;

    private String documentType;

    private String email;

    private String name;

    private String nameMother;

    private String password;

    private Phone phone;

    private Photos[] photos;

    private String registerNumber;

    private String sex;

    private String specialty;

    private String surname;

    /**
     * Plain int, so it reads 0 until setType is called; toString prints it under the label
     * accoutType.
     */
    private int type;

    private String username;

    /**
     * Sizes photos to exactly one slot and fills it, so callers can write photos[0] without a null
     * check. A later setPhotos call replaces this array entirely, prefilled entry included.
     */
    public CadastroFinalResponseDTO()
    {    photos= new Photos[1];
        photos[0] = new Photos();
        phone = new Phone();

    }

    /**
     * Sets the inherited message field after the base constructor runs; photos stays null here,
     * while getPhone supplies the phone lazily.
     */
    public CadastroFinalResponseDTO(String message) {
        super();
        this.message = message;
    }

    public AddressDTO getAddress() {
        return address;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getCnpj() {
        return cnpj;
    }

    public String getConfirmPassword ()
    {
        return confirmPassword;
    }

    public String getCrm() {
        return crm;
    }

    public DeviceDTO getDeviceInformation() {
        return deviceInformation;
    }

    public String getDocumentNumber() {
        return documentNumber;
    }

    public String getDocumentType() {
        return documentType;
    }

    public String getEmail ()
    {
        return email;
    }

    public String getName ()
    {
        return name;
    }

    public String getNameMother() {
        return nameMother;
    }

    public String getPassword ()
    {
        return password;
    }

    /**
     * Creates a phone when the field is null, for example after the message constructor or
     * setPhone(null), so this getter never returns null; the new Phone is bound to this instance.
     */
    public Phone getPhone ()
    {
        if(phone==null)
        {
            phone=new Phone();
        }
        return phone;
    }

    public Photos[] getPhotos() {
        return photos;
    }

    /**
     * This accessor pair reads and writes companyName; there is no getCompanyName or
     * setCompanyName.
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

    public String getSurname ()
    {
        return surname;
    }

    public int getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Second accessor pair that differs only in case; both pairs share the single username field,
     * so a write through either is seen by both.
     */
    public String getusername() {
        return username;
    }

    public void setAddress(AddressDTO address) {
        this.address = address;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    public void setCrm(String crm) {
        this.crm = crm;
    }

    public void setDeviceInformation(DeviceDTO deviceInformation) {
        this.deviceInformation = deviceInformation;
    }

    public void setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public void setEmail (String email)
    {
        this.email = email;
    }

    public void setName (String name)
    {
        this.name = name;
    }

    public void setNameMother(String nameMother) {
        this.nameMother = nameMother;
    }

    public void setPassword (String password)
    {
        this.password = password;
    }

    public void setPhone (Phone phone)
    {
        this.phone = phone;
    }

    public void setPhotos(Photos[] photos) {
        this.photos = photos;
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

    public void setSurname (String surname)
    {
        this.surname = surname;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setusername(String username) {
        this.username = username;
    }

    /**
     * Prints only some fields: password, confirmPassword, username, surname, companyName and
     * address are left out. photos is concatenated as an array reference, so it prints the array's
     * type and identity hash rather than its entries.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [photos = "+photos+", name = "+name+", phone = "+phone+", email = "+email+", documentNumber = "+documentNumber+", documentType = "+documentType+", deviceInformation = "+deviceInformation+", nameMother = "+nameMother+", birthDate = "+birthDate+", crm = "+crm+", specialty = "+specialty+", sex = "+sex+", accoutType = "+type+", cnpj = "+cnpj+", registerNumber = "+registerNumber+"]";
    }



    /**
     * Non-static inner class, so creating one from outside needs an enclosing instance, as in
     * dto.new DeviceInformation(). Serializing it also serializes that enclosing object, which
     * works because CadastroFinalResponseDTO is Serializable.
     */
    public class DeviceInformation implements Serializable
    {
        private String brand;

        private String iP;

        private String id;

        private String model;

        private String os;

        private String osVersion;

        private String token;

        public String getBrand ()
        {
            return brand;
        }

        public String getIP ()
        {
            return iP;
        }

        public String getId ()
        {
            return id;
        }

        public String getModel ()
        {
            return model;
        }

        public String getOs ()
        {
            return os;
        }

        public String getOsVersion ()
        {
            return osVersion;
        }

        public String getToken ()
        {
            return token;
        }

        public void setBrand (String brand)
        {
            this.brand = brand;
        }

        public void setIP (String iP)
        {
            this.iP = iP;
        }

        public void setId (String id)
        {
            this.id = id;
        }

        public void setModel (String model)
        {
            this.model = model;
        }

        public void setOs (String os)
        {
            this.os = os;
        }

        public void setOsVersion (String osVersion)
        {
            this.osVersion = osVersion;
        }

        public void setToken (String token)
        {
            this.token = token;
        }

        @Override
        public String toString()
        {
            return "ClassPojo [id = "+id+", os = "+os+", model = "+model+", osVersion = "+osVersion+", token = "+token+", brand = "+brand+", iP = "+iP+"]";
        }
    }

    /**
     * Phone split into country code, area code and number, each kept as a String so leading zeros
     * are not lost. It is created from an enclosing instance, as the constructor and getPhone do.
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
     * One photo entry holding the image as base64 text plus a name; toString prints the whole
     * base64 text, so its output grows with the image size.
     */
    public  class Photos implements Serializable{
        private String base64;

        private String name;

        public String getBase64 ()
        {
            return base64;
        }

        public String getName ()
        {
            return name;
        }

        public void setBase64 (String base64)
        {
            this.base64 = base64;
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
