/*
 * Models an address group used by the issuer (enderEmit) and the recipient (enderDest). It also
 * carries CNPJ, CPF, a name, e-mail and IE for groups that need them. Fields left null are not
 * written, so the same class serves groups that use different subsets of these elements.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class EnderecoNFE {

    @XStreamAlias("CNPJ")
    private String cnpj;
    @XStreamAlias("CPF")
    private String cpf;
    @XStreamAlias("xNome")
    private String razaoSocialNome;
    @XStreamAlias("xLgr")
    private String logradouro;
    @XStreamAlias("nro")
    private String numero;
    @XStreamAlias("xCpl")
    private String complemento;
    @XStreamAlias("xBairro")
    private String bairro;
    /**
     * cMun is a Long, so a code read as text loses any leading zeros, and it is written back as
     * the plain number.
     */
    @XStreamAlias("cMun")
    private Long codigoCidade;
    @XStreamAlias("xMun")
    private String cidade;
    @XStreamAlias("UF")
    private String estado;
    /**
     * CEP is a String, so leading zeros and any formatting stay exactly as given.
     */
    @XStreamAlias("CEP")
    private String cep;
    /**
     * codigoPais is a primitive int, so it defaults to 0 and is always written, unlike the
     * reference fields, which are skipped when null. An XML without cPais leaves it at 0.
     */
    @XStreamAlias("cPais")
    private int codigoPais;
    /**
     * pais, xNome, e-mail and IE have setters only and can't be read back in Java.
     */
    @XStreamAlias("xPais")
    private String pais;
    @XStreamAlias("fone")
    private String fone;
    @XStreamAlias("email")
    private String email;
    @XStreamAlias("IE")
    private String inscricaoEstadual;

    public String getEstado() {
        return estado;
    }

    public void setEstado(String value) {
        this.estado = value;
    }

    public String getLogradouro() {
        return logradouro;
    }

    public void setLogradouro(String value) {
        this.logradouro = value;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String value) {
        this.numero = value;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String value) {
        this.complemento = value;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String value) {
        this.bairro = value;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String value) {
        this.cnpj = value;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String value) {
        this.cpf = value;
    }

    public Long getCodigoCidade() {
        return codigoCidade;
    }

    public void setCodigoCidade(Long value) {
        this.codigoCidade = value;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String value) {
        this.cidade = value;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String value) {
        this.cep = value;
    }

    public String getFone() {
        return fone;
    }

    public void setFone(String value) {
        this.fone = value;
    }

    public int getCodigoPais() {
        return codigoPais;
    }

    public void setCodigoPais(int value) {
        this.codigoPais = value;
    }

    public void setPais(String value) {
        this.pais = value;
    }

    public void setRazaoSocialNome(String value) {
        this.razaoSocialNome = value;
    }

    public void setEmail(String value) {
        this.email = value;
    }

    public void setInscricaoEstadual(String value) {
        this.inscricaoEstadual = value;
    }
}
