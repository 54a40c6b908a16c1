/*
 * Contributor documents written as CNPJ, CPF and IE rather than under the field names; each is set
 * on its own and left out while null.
 */
package br.telnerio.commons.core.documentosfiscais.gnre.pojo.v2;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class Identificacao {

    @XStreamAlias("CNPJ")
    private String cNPJ;
    @XStreamAlias("CPF")
    private String cPF;
    @XStreamAlias("IE")
    private String iE;

    public void setIE(String value) {
        this.iE = value;
    }

    public void setCNPJ(String value) {
        this.cNPJ = value;
    }

    public void setCPF(String value) {
        this.cPF = value;
    }
}
