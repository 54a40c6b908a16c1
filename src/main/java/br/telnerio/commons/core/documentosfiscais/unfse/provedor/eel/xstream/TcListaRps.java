/*
 * Wraps the RPS list of a lot; each TcRps is written as a repeated Rps element with no inner
 * wrapper.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class TcListaRps {

    @XStreamImplicit(itemFieldName = "Rps")
    private List<TcRps> Rps;

    public void setRps(List<TcRps> value) {
        this.Rps = value;
    }
}
