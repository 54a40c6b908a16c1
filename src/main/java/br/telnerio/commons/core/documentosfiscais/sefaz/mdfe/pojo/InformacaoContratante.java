/*
 * Maps the infContratante group for XStream, holding the contractor's name and one kind of
 * identification: CPF, CNPJ or a foreign id. Every non-null field is written, in the order nome,
 * CPF, CNPJ, idEstrangeiro.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Contratante do serviço de transporte (grupo infContratante): nome e o CPF, o CNPJ ou o identificador do estrangeiro.
 */
@XStreamAlias("infContratante")
public class InformacaoContratante {

    @XStreamAlias("xNome")
    private String nome;
    @XStreamAlias("CPF")
    private String cpf;
    @XStreamAlias("CNPJ")
    private String cnpj;
    @XStreamAlias("idEstrangeiro")
    private String idEstrangeiro;

    /**
     * Leaves all fields null; they are filled later through the setters.
     */
    public InformacaoContratante() {
    }

    /**
     * Stores the four values as given, with no check that only one of cpf, cnpj and idEstrangeiro
     * is set.
     */
    public InformacaoContratante(String nome, String cpf, String cnpj, String idEstrangeiro) {
        this.nome = nome;
        this.cpf = cpf;
        this.cnpj = cnpj;
        this.idEstrangeiro = idEstrangeiro;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getIdEstrangeiro() {
        return idEstrangeiro;
    }

    public void setIdEstrangeiro(String idEstrangeiro) {
        this.idEstrangeiro = idEstrangeiro;
    }
}
