/*
 * Holds the receipt number (nRec) that XStream reads from XML, kept as text and only read back.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class InformacaoReciboNFE {

    @XStreamAlias("nRec")
    private String recibo;

    public String getRecibo() {
        return recibo;
    }
}
