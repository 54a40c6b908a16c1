/*
 * Same list shape as ListaMensagemRetorno but without a class alias, so its element name comes
 * from the field that holds it.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcMensagemRetorno;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class ListaMensagemRetorno1 {

    /**
     * Repeated MensagemRetorno children are collected here directly. Without any, the field stays
     * null.
     */
    @XStreamImplicit(itemFieldName = "MensagemRetorno")
    private List<TcMensagemRetorno> MensagemRetorno;

    public List<TcMensagemRetorno> getMensagemRetorno() {
        return MensagemRetorno;
    }
}
