/*
 * Builds the construction-work group: a property registration, a work code, a cCIB code and a
 * simple address.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class InformacoesObra {

    /**
     * inscImobFisc is declared first, so it leads in the XML even though its setter is the last in
     * the class.
     */
    @XStreamAlias("inscImobFisc")
    private String inscImobFisc;

    @XStreamAlias("cObra")
    private String cObra;

    @XStreamAlias("cCIB")
    private String cCIB;

    @XStreamAlias("end")
    private EnderecoSimples end;

    public void setcObra(String value) {
        this.cObra = value;
    }

    public void setcCIB(String value) {
        this.cCIB = value;
    }

    public void setEnd(EnderecoSimples value) {
        this.end = value;
    }

    public void setInscImobFisc(String value) {
        this.inscImobFisc = value;
    }
}
