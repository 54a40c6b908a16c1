/*
 * Wraps the approximate tax totals as the vTotTrib element, with a setter only.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class TotalTributacao {

    @XStreamAlias("vTotTrib")
    private ValorTributosAproximados vTotTrib;

    public void setvTotTrib(ValorTributosAproximados value) {
        this.vTotTrib = value;
    }
}
