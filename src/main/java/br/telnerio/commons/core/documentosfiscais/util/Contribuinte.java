/*
 * Plain data holder for a taxpayer's registration record: identity numbers, names, address,
 * contact, founding date, an active flag and the tax regime. Values are copied in and out through
 * accessors with no checks or conversion.
 */
package br.telnerio.commons.core.documentosfiscais.util;

public class Contribuinte {

    /**
     * Every value except the flag is a String, numbers and codes included, so values such as CEP,
     * CNPJ or CPF keep leading zeros exactly as given.
     */
    private String telefone;
    private String bairro;
    /**
     * The fields written with a lower-case letter before upper-case ones (cEP, iE, cNPJ, uF, cPF)
     * are reached through getCEP, getIE, getCNPJ, getUF and getCPF.
     */
    private String cEP;
    private String complemento;
    private String email;
    private String endereco;
    private String fantasia;
    private String razaoSocial;
    private String iE;
    private String cNPJ;
    private String numero;
    private String uF;
    private String codigoMunicipio;
    private String municipio;
    private String cPF;
    /**
     * Stored as text; no date format is enforced here.
     */
    private String dataFundacao;
    /**
     * Primitive, so it is false until set.
     */
    private boolean inativo;
    private String regimeTributario;

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String value) {
        this.telefone = value;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String value) {
        this.bairro = value;
    }

    public String getCEP() {
        return cEP;
    }

    public void setCEP(String value) {
        this.cEP = value;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String value) {
        this.complemento = value;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String value) {
        this.email = value;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String value) {
        this.endereco = value;
    }

    public String getFantasia() {
        return fantasia;
    }

    public void setFantasia(String value) {
        this.fantasia = value;
    }

    public String getRazaoSocial() {
        return razaoSocial;
    }

    public void setRazaoSocial(String value) {
        this.razaoSocial = value;
    }

    public String getIE() {
        return iE;
    }

    public void setIE(String value) {
        this.iE = value;
    }

    public String getCNPJ() {
        return cNPJ;
    }

    public void setCNPJ(String value) {
        this.cNPJ = value;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String value) {
        this.numero = value;
    }

    public String getUF() {
        return uF;
    }

    public void setUF(String value) {
        this.uF = value;
    }

    public String getCodigoMunicipio() {
        return codigoMunicipio;
    }

    public void setCodigoMunicipio(String value) {
        this.codigoMunicipio = value;
    }

    public String getMunicipio() {
        return municipio;
    }

    public void setMunicipio(String value) {
        this.municipio = value;
    }

    public String getCPF() {
        return cPF;
    }

    public void setCPF(String value) {
        this.cPF = value;
    }

    public String getDataFundacao() {
        return dataFundacao;
    }

    public void setDataFundacao(String value) {
        this.dataFundacao = value;
    }

    public boolean isInativo() {
        return inativo;
    }

    public void setInativo(boolean value) {
        this.inativo = value;
    }

    public void setRegimeTributario(String value) {
        this.regimeTributario = value;
    }
}
