/*
 * Address of a party: endNac nests the municipality code and postal code, while street, number,
 * complement and district are plain strings written after it in declaration order.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class Endereco {

    /**
     * Declared first, so endNac is emitted before the street fields.
     */
    @XStreamAlias("endNac")
    private EnderecoNacional endNac;

    @XStreamAlias("xLgr")
    private String xLgr;

    @XStreamAlias("nro")
    private String nro;

    @XStreamAlias("xCpl")
    private String xCpl;

    @XStreamAlias("xBairro")
    private String xBairro;

    public void setEndNac(EnderecoNacional value) {
        this.endNac = value;
    }

    public void setxLgr(String value) {
        this.xLgr = value;
    }

    public void setNro(String value) {
        this.nro = value;
    }

    public void setxCpl(String value) {
        this.xCpl = value;
    }

    public void setxBairro(String value) {
        this.xBairro = value;
    }
}
