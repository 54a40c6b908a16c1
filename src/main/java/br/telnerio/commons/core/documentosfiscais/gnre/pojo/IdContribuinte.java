/*
 * Value holder for the two contributor documents, which XStream writes under the element names
 * CNPJ and CPF; both are set only by the constructor and cannot change afterwards.
 */
package br.telnerio.commons.core.documentosfiscais.gnre.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * The CNPJ or the CPF that identifies a contributor of the GNRE; only one of them is filled.
 */
public class IdContribuinte {

    @XStreamAlias("CNPJ")
    private String cnpj;
    @XStreamAlias("CPF")
    private String cpf;

    public IdContribuinte(String cnpj, String cpf) {
        this.cnpj = cnpj;
        this.cpf = cpf;
    }

    public String getCnpj() {
        return cnpj;
    }

    public String getCpf() {
        return cpf;
    }
}
