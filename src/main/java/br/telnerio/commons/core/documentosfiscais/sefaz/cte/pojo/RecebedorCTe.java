/*
 * Maps the receb party of a CT-e. It extends EntidadeCTe and overrides its getters with the fields
 * held here, so code that works on EntidadeCTe reads the recebedor's own data. Callers fill it
 * through the setters, and XStream writes each non-null field as a child named by its alias, with
 * the address nested under enderReceb.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("receb")
public class RecebedorCTe extends EntidadeCTe {

    /**
     * Nothing here keeps CNPJ and CPF exclusive; the setters that are called decide which of the
     * two elements appear.
     */
    @XStreamAlias("CNPJ")
    private String cnpj;
    @XStreamAlias("CPF")
    private String cpf;
    @XStreamAlias("IE")
    private String inscricaoEstadual;
    @XStreamAlias("xNome")
    private String razaoSocial;
    @XStreamAlias("fone")
    private String fone;
    /**
     * This party uses the tag enderReceb; the other party types use their own tags for the same
     * EnderecoCTe type.
     */
    @XStreamAlias("enderReceb")
    private EnderecoCTe endereco;
    @XStreamAlias("email")
    private String email;

    public void setCnpj(String value) {
        this.cnpj = value;
    }

    public void setInscricaoEstadual(String value) {
        this.inscricaoEstadual = value;
    }

    public void setCpf(String value) {
        this.cpf = value;
    }

    public void setRazaoSocial(String value) {
        this.razaoSocial = value;
    }

    public void setFone(String value) {
        this.fone = value;
    }

    public void setEmail(String value) {
        this.email = value;
    }

    public void setEndereco(EnderecoCTe value) {
        this.endereco = value;
    }

    @Override
    public String getRazaoSocial() {
        return razaoSocial;
    }

    @Override
    public String getFone() {
        return fone;
    }

    @Override
    public String getInscricaoEstadual() {
        return inscricaoEstadual;
    }

    @Override
    public EnderecoCTe getEndereco() {
        return endereco;
    }

    @Override
    public String getCnpj() {
        return cnpj;
    }

    @Override
    public String getCpf() {
        return cpf;
    }

    public String getEmail() {
        return email;
    }
}
