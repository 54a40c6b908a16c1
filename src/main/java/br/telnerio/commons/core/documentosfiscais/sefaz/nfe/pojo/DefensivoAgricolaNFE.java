/*
 * Holds an agricultural pesticide group for XStream: a prescription number written as nReceituario
 * and a technician CPF written as CPFRespTec, set only from Java.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class DefensivoAgricolaNFE {

    @XStreamAlias("nReceituario")
    private String receita;
    @XStreamAlias("CPFRespTec")
    private String cpf;

    public void setCpf(String value) {
        this.cpf = value;
    }

    public void setReceita(String value) {
        this.receita = value;
    }
}
