/*
 * Cancellation response read by XStream: the cancellation as raw text, the list of return messages
 * and a free message, exposed through getters. Each one is null when its element is absent.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;

public class TcRetCancelamento2 {

    private String NfseCancelamento;
    private ListaMensagemRetorno ListaMensagemRetorno;
    private String Mensagem;

    public String getNfseCancelamento() {
        return NfseCancelamento;
    }

    public ListaMensagemRetorno getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }

    public String getMensagem() {
        return Mensagem;
    }
}
