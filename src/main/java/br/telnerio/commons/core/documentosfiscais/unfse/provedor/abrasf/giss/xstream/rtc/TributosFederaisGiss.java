/*
 * Holds the federal tax group; its single PisCofinsGiss child is read and written under the
 * aliased element name tipos:piscofins.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.rtc;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class TributosFederaisGiss {

    @XStreamAlias(value = "tipos:piscofins")
    private PisCofinsGiss piscofins;

    public PisCofinsGiss getPiscofins() {
        return piscofins;
    }

    public void setPiscofins(PisCofinsGiss piscofins) {
        this.piscofins = piscofins;
    }
}
