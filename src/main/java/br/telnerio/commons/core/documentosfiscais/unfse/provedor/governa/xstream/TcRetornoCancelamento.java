/*
 * Reads the cancellation result. Every ListaNotas element becomes one list entry, and the field
 * has no initializer, so expect null when none arrived.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa.xstream;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class TcRetornoCancelamento {

    @XStreamImplicit(itemFieldName = "ListaNotas")
    private List<TcInfRetNotCan> ListaNotas;

    public List<TcInfRetNotCan> getListaNotas() {
        return ListaNotas;
    }
}
