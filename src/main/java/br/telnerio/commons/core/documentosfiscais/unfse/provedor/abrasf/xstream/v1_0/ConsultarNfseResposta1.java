/*
 * Read-only target for ConsultarNfseResposta. Its message list uses the v1.0 ListaMensagemRetorno1
 * type, and either part is null when absent.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("ConsultarNfseResposta")
public class ConsultarNfseResposta1 {

    private ListaNfse1 ListaNfse;
    private ListaMensagemRetorno1 ListaMensagemRetorno;

    public ListaNfse1 getListaNfse() {
        return ListaNfse;
    }

    public ListaMensagemRetorno1 getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }
}
