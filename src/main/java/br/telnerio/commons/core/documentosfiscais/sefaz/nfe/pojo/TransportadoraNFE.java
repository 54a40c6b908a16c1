/*
 * Maps a transport party group: CNPJ or CPF, name, state registration and address, all as plain
 * strings that XStream writes under their aliases whenever they are not null.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class TransportadoraNFE {

    /**
     * CNPJ and CPF are separate fields, and nothing here stops both from being set; each non-null
     * one is written as its own element.
     */
    @XStreamAlias("CNPJ")
    private String cnpj;
    @XStreamAlias("CPF")
    private String cpf;
    @XStreamAlias("xNome")
    private String nome;
    /**
     * IE is text, so any formatting characters or leading zeros in it are kept exactly as set.
     */
    @XStreamAlias("IE")
    private String inscricaoEstadual;
    @XStreamAlias("xEnder")
    private String endereco;
    @XStreamAlias("xMun")
    private String cidade;
    /**
     * UF is stored as given, with no check of its length or case.
     */
    @XStreamAlias("UF")
    private String estado;

    public String getEstado() {
        return estado;
    }

    public void setEstado(String value) {
        this.estado = value;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String value) {
        this.nome = value;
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

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String value) {
        this.endereco = value;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String value) {
        this.cidade = value;
    }
}
