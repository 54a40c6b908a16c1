/*
 * Declares the common getters of the CT-e parties (name, phone, state registration, address, CNPJ,
 * CPF) so callers can handle a recipient or a shipper through one type. Subclasses such as
 * DestinatarioCTe and ExpedidorCTe hold their own fields and override every getter.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import com.thoughtworks.xstream.annotations.XStreamOmitField;

public class EntidadeCTe {

    /**
     * Every field is omitted from XML and nothing here sets them, so the getters of a plain
     * EntidadeCTe return null.
     */
    @XStreamOmitField
    private String razaoSocial;
    @XStreamOmitField
    private String fone;
    @XStreamOmitField
    private String inscricaoEstadual;
    @XStreamOmitField
    private EnderecoCTe endereco;
    @XStreamOmitField
    private String cnpj;
    @XStreamOmitField
    private String cpf;

    public String getRazaoSocial() {
        return razaoSocial;
    }

    public String getFone() {
        return fone;
    }

    public String getInscricaoEstadual() {
        return inscricaoEstadual;
    }

    public EnderecoCTe getEndereco() {
        return endereco;
    }

    public String getCnpj() {
        return cnpj;
    }

    public String getCpf() {
        return cpf;
    }
}
