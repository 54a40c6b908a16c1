/*
 * Maps the issuer's address, the enderEmit group, with xLgr, nro, xCpl, xBairro, cMun, xMun, CEP,
 * UF, fone and email in that field order. XStream writes only the non-null ones, so an address
 * without a complement or an email simply lacks those elements.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("enderEmit")
public class EnderecoMDFE {

    @XStreamAlias("xLgr")
    private String logradouro;
    @XStreamAlias("nro")
    private String numero;
    @XStreamAlias("xCpl")
    private String complemento;
    @XStreamAlias("xBairro")
    private String bairro;
    /**
     * Held as a Long rather than text, so null leaves cMun out and a set value is written as
     * digits.
     */
    @XStreamAlias("cMun")
    private Long codigoMunicipio;
    @XStreamAlias("xMun")
    private String nomeCidade;
    /**
     * CEP, UF and fone are plain strings, written exactly as set, with no formatting or checks
     * here.
     */
    @XStreamAlias("CEP")
    private String cep;
    @XStreamAlias("UF")
    private String uf;
    @XStreamAlias("fone")
    private String fone;
    @XStreamAlias("email")
    private String email;

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String value) {
        this.bairro = value;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String value) {
        this.cep = value;
    }

    public void setCodigoMunicipio(Long value) {
        this.codigoMunicipio = value;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String value) {
        this.complemento = value;
    }

    public void setEmail(String value) {
        this.email = value;
    }

    public void setFone(String value) {
        this.fone = value;
    }

    public String getLogradouro() {
        return logradouro;
    }

    public void setLogradouro(String value) {
        this.logradouro = value;
    }

    public String getNomeCidade() {
        return nomeCidade;
    }

    public void setNomeCidade(String value) {
        this.nomeCidade = value;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String value) {
        this.numero = value;
    }

    public String getUf() {
        return uf;
    }

    public void setUf(String value) {
        this.uf = value;
    }

    public Long getCodigoMunicipio() {
        return codigoMunicipio;
    }

    public String getFone() {
        return fone;
    }

    public String getEmail() {
        return email;
    }
}
