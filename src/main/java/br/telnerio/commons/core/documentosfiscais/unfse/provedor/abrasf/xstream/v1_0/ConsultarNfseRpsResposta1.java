/*
 * Read-only target for ConsultarNfseRpsResposta. The NFS-e is accepted under either ComplNfse or
 * CompNfse, each in its own field, so a caller has to check both getters. Any messages arrive in
 * ListaMensagemRetorno.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("ConsultarNfseRpsResposta")
public class ConsultarNfseRpsResposta1 {

    private TcCompNfse1 ComplNfse;
    private TcCompNfse1 CompNfse;
    private ListaMensagemRetorno ListaMensagemRetorno;

    public TcCompNfse1 getComplNfse() {
        return ComplNfse;
    }

    public TcCompNfse1 getCompNfse() {
        return CompNfse;
    }

    public ListaMensagemRetorno getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }
}
