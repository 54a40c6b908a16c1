/*
 * Maps the condutor group with xNome and CPF, written in that order. The two-argument constructor
 * sets both, while the empty one leaves them null, so neither element is written until it is set.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("condutor")
public class CondutorVeiculoMDFE {

    @XStreamAlias("xNome")
    private String nome;
    @XStreamAlias("CPF")
    private String cpf;

    public CondutorVeiculoMDFE() {
    }

    public CondutorVeiculoMDFE(String nome, String cpf) {
        this.nome = nome;
        this.cpf = cpf;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String value) {
        this.nome = value;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String value) {
        this.cpf = value;
    }
}
