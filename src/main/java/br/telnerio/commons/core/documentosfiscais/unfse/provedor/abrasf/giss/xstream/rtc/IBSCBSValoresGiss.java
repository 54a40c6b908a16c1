/*
 * Holds the tipos:valores group of IBSCBSGiss: the nested trib wrapper plus a locality code and
 * two BigDecimal values.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.rtc;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.math.BigDecimal;

public class IBSCBSValoresGiss {

    @XStreamAlias("tipos:trib")
    private IBSCBSTributosGiss trib;

    /**
     * Kept as a String, so leading zeros or any other text in the code pass through unchanged.
     */
    @XStreamAlias("tipos:cLocalidadeIncid")
    private String cLocalidadeIncid;

    /**
     * Values are stored as given; nothing here derives vBC from pRedutor or checks either one for
     * range or sign.
     */
    @XStreamAlias("tipos:pRedutor")
    private BigDecimal pRedutor;

    @XStreamAlias("tipos:vBC")
    private BigDecimal vBC;

    public IBSCBSTributosGiss getTrib() {
        return trib;
    }

    public void setTrib(final IBSCBSTributosGiss value) {
        this.trib = value;
    }

    public String getcLocalidadeIncid() {
        return cLocalidadeIncid;
    }

    public void setcLocalidadeIncid(final String value) {
        this.cLocalidadeIncid = value;
    }

    public BigDecimal getpRedutor() {
        return pRedutor;
    }

    public void setpRedutor(final BigDecimal value) {
        this.pRedutor = value;
    }

    public BigDecimal getvBC() {
        return vBC;
    }

    public void setvBC(final BigDecimal value) {
        this.vBC = value;
    }

}
