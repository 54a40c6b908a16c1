/*
 * Reads the Gefisco answer: each repeated ListaNotas element becomes one GefiscoNota in the list,
 * with no wrapping element expected around them.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.gefisco.xstream;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class GefiscoLeRPSeGravaNotaResult {

    @XStreamImplicit(itemFieldName = "ListaNotas")
    private List<GefiscoNota> ListaNotas;

    public List<GefiscoNota> getListaNotas() {
        return ListaNotas;
    }
}
