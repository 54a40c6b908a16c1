/*
 * Holds the RPS entries of a TcLoteRps. Each TcInfRps added is written as an Rps element directly
 * under GrupoRps, in insertion order.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa.xstream;

import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

public class TcRps {

    @XStreamImplicit(itemFieldName = "Rps")
    private List<TcInfRps> listaRps = new ArrayList<>();

    public void addRps(TcInfRps value) {
        this.listaRps.add(value);
    }
}
