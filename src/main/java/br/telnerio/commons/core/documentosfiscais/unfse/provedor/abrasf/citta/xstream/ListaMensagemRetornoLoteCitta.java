/*
 * Holds the messages of a ListaMensagemRetornoLote element, where Citta places each message with
 * no inner list wrapper.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.citta.xstream;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class ListaMensagemRetornoLoteCitta {

    /**
     * Implicit, so each MensagemRetorno child sits directly in the lot element; with no such child
     * the list stays null rather than empty.
     */
    @XStreamImplicit(itemFieldName = "MensagemRetorno")
    private List<ListaMensagemRetornoCitta> ListaMensagemRetorno;

    public List<ListaMensagemRetornoCitta> getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }
}
