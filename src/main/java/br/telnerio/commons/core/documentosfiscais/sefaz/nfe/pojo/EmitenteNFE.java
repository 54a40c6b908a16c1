/*
 * Models the issuer (emit) of a note for XStream: CNPJ or CPF, legal and trade names, a nested
 * EnderecoNFE address, state registrations, municipal registration, CNAE and tax regime code.
 * Identity, names, IE and address can be read back in Java. IEST, IM, CNAE and CRT have setters
 * only and reach only the XML.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class EmitenteNFE {

    @XStreamAlias("CNPJ")
    private String cnpj;
    @XStreamAlias("CPF")
    private String cpf;
    @XStreamAlias("xNome")
    private String razaoSocial;
    @XStreamAlias("xFant")
    private String nomeFantasia;
    /**
     * The address uses the same EnderecoNFE class as the recipient, but the element is named
     * enderEmit here.
     */
    @XStreamAlias("enderEmit")
    private EnderecoNFE endereco;
    @XStreamAlias("IE")
    private String inscricaoEstadual;
    @XStreamAlias("IEST")
    private String inscricaoEstadualST;
    @XStreamAlias("IM")
    private String inscricaoMunicipal;
    @XStreamAlias("CNAE")
    private String cnae;
    /**
     * CRT is a boxed Integer, so an unset regime stays null and is left out of the XML rather than
     * written as 0.
     */
    @XStreamAlias("CRT")
    private Integer codigoRegimeTributario;

    public String getRazaoSocial() {
        return razaoSocial;
    }

    public void setRazaoSocial(String value) {
        this.razaoSocial = value;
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

    public String getInscricaoEstadual() {
        return inscricaoEstadual;
    }

    public void setInscricaoEstadual(String value) {
        this.inscricaoEstadual = value;
    }

    public EnderecoNFE getEndereco() {
        return endereco;
    }

    public void setEndereco(EnderecoNFE value) {
        this.endereco = value;
    }

    public String getNomeFantasia() {
        return nomeFantasia;
    }

    public void setNomeFantasia(String value) {
        this.nomeFantasia = value;
    }

    public void setInscricaoEstadualST(String value) {
        this.inscricaoEstadualST = value;
    }

    public void setInscricaoMunicipal(String value) {
        this.inscricaoMunicipal = value;
    }

    public void setCnae(String value) {
        this.cnae = value;
    }

    public void setCodigoRegimeTributario(Integer value) {
        this.codigoRegimeTributario = value;
    }
}
