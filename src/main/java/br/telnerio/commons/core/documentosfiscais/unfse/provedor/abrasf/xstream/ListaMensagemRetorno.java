/*
 * Maps the ListaMensagemRetorno wrapper onto a plain list of TcMensagemRetorno entries.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("ListaMensagemRetorno")
public class ListaMensagemRetorno {

    /**
     * Implicit list: each repeated MensagemRetorno child is added directly, with no inner
     * collection element, and with no such child the field stays null.
     */
    @XStreamImplicit(itemFieldName = "MensagemRetorno")
    private List<TcMensagemRetorno> MensagemRetorno;

    public List<TcMensagemRetorno> getMensagemRetorno() {
        return MensagemRetorno;
    }
}
