/*
 * Groups the federal tax data and the tax totals, each mapped under a tipos-prefixed alias, so the
 * XML names differ from the Java field names.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.rtc;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class ValoresTributosGiss {

    /**
     * Either child may be null, and XStream omits a null field on output.
     */
    @XStreamAlias(value = "tipos:tribFed")
    private TributosFederaisGiss tribFed;

    @XStreamAlias(value = "tipos:totTrib")
    private TotalTributosGiss totTrib;

    public TributosFederaisGiss getTribFed() {
        return tribFed;
    }

    public void setTribFed(TributosFederaisGiss tribFed) {
        this.tribFed = tribFed;
    }

    public TotalTributosGiss getTotTrib() {
        return totTrib;
    }

    public void setTotTrib(TotalTributosGiss totTrib) {
        this.totTrib = totTrib;
    }

}
