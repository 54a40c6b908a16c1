/*
 * Groups a note's service codes: the national and municipal tax codes, the description, the NBS
 * code and cIntContrib. All are plain strings, set one by one and serialized under their layout
 * element names.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class CodigoServico {

    @XStreamAlias("cTribNac")
    private String cTribNac;

    @XStreamAlias("cTribMun")
    private String cTribMun;

    @XStreamAlias("xDescServ")
    private String xDescServ;

    /**
     * Java field cnbs is written as element cNBS, because the alias, not the field name, sets the
     * XML name.
     */
    @XStreamAlias("cNBS")
    private String cnbs;

    @XStreamAlias("cIntContrib")
    private String cIntContrib;

    public void setxDescServ(String value) {
        this.xDescServ = value;
    }

    public void setcTribMun(String value) {
        this.cTribMun = value;
    }

    public void setcTribNac(String value) {
        this.cTribNac = value;
    }

    public void setCnbs(String value) {
        this.cnbs = value;
    }

    public void setcIntContrib(String value) {
        this.cIntContrib = value;
    }
}
