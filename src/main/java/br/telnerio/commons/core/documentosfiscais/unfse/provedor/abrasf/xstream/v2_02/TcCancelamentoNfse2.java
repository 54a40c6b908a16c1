/*
 * Filled by XStream when a response is read; only a getter is provided.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02;

/**
 * The cancellation of an NFS-e (NfseCancelamento) as the municipality returns it.
 */
public class TcCancelamentoNfse2 {

    private TcConfirmacaoCancelamento2 Confirmacao;

    public TcConfirmacaoCancelamento2 getConfirmacao() {
        return Confirmacao;
    }
}
