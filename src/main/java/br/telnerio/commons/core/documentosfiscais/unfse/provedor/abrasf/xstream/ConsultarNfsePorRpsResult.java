/*
 * Read-only XStream target for ConsultarNfsePorRpsResult. It holds one CompNfse parsed with the
 * v1.0 TcCompNfse1 type plus any ListaMensagemRetorno, and each getter returns null when its
 * element did not appear.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.TcCompNfse1;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("ConsultarNfsePorRpsResult")
public class ConsultarNfsePorRpsResult {

    private TcCompNfse1 CompNfse;
    private ListaMensagemRetorno ListaMensagemRetorno;

    public TcCompNfse1 getCompNfse() {
        return CompNfse;
    }

    public ListaMensagemRetorno getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }
}
