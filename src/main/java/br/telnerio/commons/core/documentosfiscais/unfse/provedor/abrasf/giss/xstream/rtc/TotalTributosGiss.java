/*
 * Holds the total-tax percentage group; its one child is mapped under the element name
 * tipos:pTotTrib given by its alias, not under the field name.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.rtc;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class TotalTributosGiss {

    @XStreamAlias(value = "tipos:pTotTrib")
    private PercentualTotalTributosGiss pTotTrib;

    public PercentualTotalTributosGiss getpTotTrib() {
        return pTotTrib;
    }

    public void setpTotTrib(PercentualTotalTributosGiss pTotTrib) {
        this.pTotTrib = pTotTrib;
    }
}
