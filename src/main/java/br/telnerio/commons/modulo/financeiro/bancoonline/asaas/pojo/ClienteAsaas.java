/*
 * Holds one customer record as plain getters and setters, with no validation or derived values. It
 * extends UniRestResponse, the same base type that BancoOnlineBB.getRest requires of the classes
 * it binds UniRest to.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.asaas.pojo;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;

public class ClienteAsaas extends UniRestResponse {

    /**
     * id and externalReference are both plain Strings, and no link between them is enforced here.
     */
    private String id;
    private String externalReference;
    private String name;
    /**
     * Stored exactly as set. No method here strips punctuation or checks digits, unlike
     * BancoOnlineBB, which passes its own document values through Util.apenasNumeros.
     */
    private String cpfCnpj;
    private String email;
    private String phone;
    /**
     * phone and mobilePhone are kept apart, and neither falls back to the other.
     */
    private String mobilePhone;
    private String address;
    private String addressNumber;
    private String complement;
    private String province;
    private String postalCode;
    /**
     * A single String, not a list, so several addresses have to share this one value.
     */
    private String additionalEmails;
    private String municipalInscription;
    private String stateInscription;
    /**
     * Primitive boolean, so it reads false until set and cannot be left unset, while every String
     * field here stays null until assigned.
     */
    private boolean notificationDisabled;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getExternalReference() {
        return externalReference;
    }

    public void setExternalReference(String externalReference) {
        this.externalReference = externalReference;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCpfCnpj() {
        return cpfCnpj;
    }

    public void setCpfCnpj(String cpfCnpj) {
        this.cpfCnpj = cpfCnpj;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressNumber() {
        return addressNumber;
    }

    public void setAddressNumber(String addressNumber) {
        this.addressNumber = addressNumber;
    }

    public String getComplement() {
        return complement;
    }

    public void setComplement(String complement) {
        this.complement = complement;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getAdditionalEmails() {
        return additionalEmails;
    }

    public void setAdditionalEmails(String additionalEmails) {
        this.additionalEmails = additionalEmails;
    }

    public String getMunicipalInscription() {
        return municipalInscription;
    }

    public void setMunicipalInscription(String municipalInscription) {
        this.municipalInscription = municipalInscription;
    }

    public String getStateInscription() {
        return stateInscription;
    }

    public void setStateInscription(String stateInscription) {
        this.stateInscription = stateInscription;
    }

    public boolean isNotificationDisabled() {
        return notificationDisabled;
    }

    public void setNotificationDisabled(boolean notificationDisabled) {
        this.notificationDisabled = notificationDisabled;
    }
}
