/*
 * Read-only XStream target for a CancelarNfseResult element. A field stays null when its element
 * is absent from the response, so callers must check both getters before use.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("CancelarNfseResult")
public class CancelarNfseResult {

    private TcCancelamento Cancelamento;
    private ListaMensagemRetorno ListaMensagemRetorno;

    public TcCancelamento getCancelamento() {
        return Cancelamento;
    }

    public ListaMensagemRetorno getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }
}
