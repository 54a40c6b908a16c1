/*
 * Maps one infCIOT entry for XStream with the CIOT code and the CPF or CNPJ it refers to. Both
 * document fields are kept, and XStream writes each one that is not null, so the caller must set
 * only the one that applies.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("infCIOT")
public class InformacaoCIOT {

    @XStreamAlias("CIOT")
    private String ciot;
    @XStreamAlias("CPF")
    private String cpf;
    /**
     * The field is cNPJ and its accessors are getCNPJ and setCNPJ; the XML name comes from the
     * alias, not from the field.
     */
    @XStreamAlias("CNPJ")
    private String cNPJ;

    public String getCiot() {
        return ciot;
    }

    public void setCiot(String value) {
        this.ciot = value;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String value) {
        this.cpf = value;
    }

    public String getCNPJ() {
        return cNPJ;
    }

    public void setCNPJ(String value) {
        this.cNPJ = value;
    }
}
