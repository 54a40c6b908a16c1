/*
 * Pairs a CNPJ and a CPF under XStream aliases and gives the pair value equality, so two objects
 * compare and hash by both fields together.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.Objects;

public class AutorizacaoXml {

    @XStreamAlias("CNPJ")
    private String cnpj;
    @XStreamAlias("CPF")
    private String cpf;

    public void setCnpj(String value) {
        this.cnpj = value;
    }

    public void setCpf(String value) {
        this.cpf = value;
    }

    /**
     * A null field matches only null: two instances with the same cnpj and cpf left null in both
     * are equal and hash alike.
     */
    @Override
    public boolean equals(Object outro) {
        return this == outro || (outro instanceof AutorizacaoXml && Objects.equals(cnpj, ((AutorizacaoXml) outro).cnpj)
                && Objects.equals(cpf, ((AutorizacaoXml) outro).cpf));
    }

    @Override
    public int hashCode() {
        return Objects.hash(cnpj, cpf);
    }
}
