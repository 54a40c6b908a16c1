/*
 * Holds the RPS entries of a lot for writing.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class TcListaRps1 {

    /**
     * Implicit list: each TcRps1 becomes an Rps element directly inside the parent, with no extra
     * wrapper element.
     */
    @XStreamImplicit(itemFieldName = "Rps")
    private List<TcRps1> Rps;

    public void setRps(List<TcRps1> value) {
        this.Rps = value;
    }
}
