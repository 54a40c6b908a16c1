/*
 * Builds the trib group with municipal, federal and total taxation subgroups.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class InformacoesTributacao {

    @XStreamAlias("tribMun")
    private TributacaoMunicipal tribMun;

    /**
     * The field is named tribNac but written as the element tribFed, so setTribNac fills tribFed
     * in the XML.
     */
    @XStreamAlias("tribFed")
    private TributacaoNacional tribNac;

    @XStreamAlias("totTrib")
    private TotalTributacao totTrib;

    public void setTotTrib(TotalTributacao value) {
        this.totTrib = value;
    }

    public void setTribMun(TributacaoMunicipal value) {
        this.tribMun = value;
    }

    public void setTribNac(TributacaoNacional value) {
        this.tribNac = value;
    }
}
