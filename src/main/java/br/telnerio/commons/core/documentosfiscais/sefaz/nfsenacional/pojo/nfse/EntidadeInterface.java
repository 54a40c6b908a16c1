/*
 * Holds the identification, contact and address fields that every party of the DPS shares, and
 * XStream writes and reads them as the elements named in the aliases. A subclass adds its own
 * fields, which XStream places after these inherited ones. A null field is left out of the XML.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Dados de identificação, contato e endereço comuns ao prestador e às pessoas (tomador, intermediário) da DPS.
 */
public abstract class EntidadeInterface {

    /**
     * Both CNPJ and CPF exist side by side, and nothing here keeps both from being set, so the
     * caller decides which one to fill.
     */
    @XStreamAlias("CNPJ")
    private String cnpj;

    @XStreamAlias("CPF")
    private String cpf;

    @XStreamAlias("IM")
    private String im;

    @XStreamAlias("xNome")
    private String xNome;

    /**
     * The address is a nested Endereco, written as a child element end that holds its own fields.
     */
    @XStreamAlias("end")
    private Endereco end;

    @XStreamAlias("fone")
    private String fone;

    @XStreamAlias("email")
    private String email;

    public void setCnpj(String value) {
        this.cnpj = value;
    }

    public void setCpf(String value) {
        this.cpf = value;
    }

    public void setIm(String value) {
        this.im = value;
    }

    public void setFone(String value) {
        this.fone = value;
    }

    public void setEmail(String value) {
        this.email = value;
    }

    public void setxNome(String value) {
        this.xNome = value;
    }

    public void setEnd(Endereco value) {
        this.end = value;
    }

    public String getCnpj() {
        return cnpj;
    }

    public String getCpf() {
        return cpf;
    }

    public String getIm() {
        return im;
    }

    public String getFone() {
        return fone;
    }

    public String getEmail() {
        return email;
    }

    public String getxNome() {
        return xNome;
    }

    public Endereco getEnd() {
        return end;
    }
}
