/*
 * Read-only target for the Citta lot reply whose root element is EnviarLoteRpsSincronoResposta.
 * Errors can arrive in two shapes: a plain ListaMensagemRetorno, or a ListaMensagemRetornoLote
 * whose messages are implicit items. Issued notes arrive in the shared ABRASF 2.02 ListaNfse2, and
 * whatever the reply omits stays null.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.citta.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.ListaNfse2;
import java.util.List;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("EnviarLoteRpsSincronoResposta")
public class RecepcionarLoteRpsSincronoRespostaCitta {

    /**
     * The list element holds one MensagemRetorno per message, each read by the alias of its class.
     */
    private List<ListaMensagemRetornoCitta> ListaMensagemRetorno;
    private ListaMensagemRetornoLoteCitta ListaMensagemRetornoLote;
    private ListaNfse2 ListaNfse;

    public List<ListaMensagemRetornoCitta> getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }

    public ListaMensagemRetornoLoteCitta getListaMensagemRetornoLote() {
        return ListaMensagemRetornoLote;
    }

    public ListaNfse2 getListaNfse() {
        return ListaNfse;
    }
}
