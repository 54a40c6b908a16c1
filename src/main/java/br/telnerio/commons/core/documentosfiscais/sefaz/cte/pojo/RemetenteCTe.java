/*
 * Maps the rem party of a CT-e on top of EntidadeCTe, overriding its getters with the values set
 * here so that shared code sees the sender's data. Unlike RecebedorCTe, it also has a trade name,
 * xFant, held in nome. Callers fill it through the setters, and XStream writes each non-null field
 * as a child named by its alias.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("rem")
public class RemetenteCTe extends EntidadeCTe {

    @XStreamAlias("CNPJ")
    private String cnpj;
    @XStreamAlias("CPF")
    private String cpf;
    @XStreamAlias("IE")
    private String inscricaoEstadual;
    /**
     * The legal name goes into xNome, while nome maps to xFant. The field names do not follow the
     * tags, so check the alias before renaming either field.
     */
    @XStreamAlias("xNome")
    private String razaoSocial;
    @XStreamAlias("xFant")
    private String nome;
    @XStreamAlias("fone")
    private String fone;
    /**
     * This party's address tag is enderReme.
     */
    @XStreamAlias("enderReme")
    private EnderecoCTe endereco;
    @XStreamAlias("email")
    private String email;

    public void setRazaoSocial(String value) {
        this.razaoSocial = value;
    }

    public void setCnpj(String value) {
        this.cnpj = value;
    }

    public void setInscricaoEstadual(String value) {
        this.inscricaoEstadual = value;
    }

    public void setEndereco(EnderecoCTe value) {
        this.endereco = value;
    }

    public void setCpf(String value) {
        this.cpf = value;
    }

    public void setNome(String value) {
        this.nome = value;
    }

    public void setFone(String value) {
        this.fone = value;
    }

    public void setEmail(String value) {
        this.email = value;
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

    public String getNome() {
        return nome;
    }
}
