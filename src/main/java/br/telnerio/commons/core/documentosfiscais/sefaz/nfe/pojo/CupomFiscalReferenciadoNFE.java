/*
 * Holds a referenced fiscal coupon (model, ECF number and COO) as Strings that XStream writes
 * under the mod, nECF and nCOO aliases. Only setters exist.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class CupomFiscalReferenciadoNFE {

    @XStreamAlias("mod")
    private String modelo;
    @XStreamAlias("nECF")
    private String ecf;
    @XStreamAlias("nCOO")
    private String coo;

    public void setCoo(String value) {
        this.coo = value;
    }

    public void setEcf(String value) {
        this.ecf = value;
    }

    public void setModelo(String value) {
        this.modelo = value;
    }
}
