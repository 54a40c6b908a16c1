/*
 * Same shape as ListaMensagemAlertaRetorno2, but with TcMensagemRetornoLote entries, still named
 * MensagemRetorno in the XML.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcMensagemRetornoLote;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class ListaMensagemRetornoLote2 {

    /**
     * Null, not empty, when no MensagemRetorno elements arrive, so callers check for null before
     * iterating.
     */
    @XStreamImplicit(itemFieldName = "MensagemRetorno")
    private List<TcMensagemRetornoLote> MensagemRetorno;

    public List<TcMensagemRetornoLote> getMensagemRetorno() {
        return MensagemRetorno;
    }
}
