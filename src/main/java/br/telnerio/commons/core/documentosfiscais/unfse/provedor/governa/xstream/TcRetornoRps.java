/*
 * Per-RPS results of a batch. Each ListaRps element becomes one TcInfRetRps, and the uninitialized
 * field stays null when there are none.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa.xstream;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class TcRetornoRps {

    @XStreamImplicit(itemFieldName = "ListaRps")
    private List<TcInfRetRps> ListaRps;

    public List<TcInfRetRps> getListaRps() {
        return ListaRps;
    }
}
