/*
 * Root of the Tecnos cancellation reply. Success appears as RetornoCancelamento; errors arrive in
 * a single MensagemRetorno element rather than in a list, as they do in the other replies.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcMensagemRetorno;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("CancelarNfseResposta")
public class CancelarNfseRespostaTecnos {

    private TcRetornoCancelamentoTecnos RetornoCancelamento;
    private TcMensagemRetorno MensagemRetorno;

    public TcRetornoCancelamentoTecnos getRetornoCancelamento() {
        return RetornoCancelamento;
    }

    public TcMensagemRetorno getMensagemRetorno() {
        return MensagemRetorno;
    }
}
