/*
 * Response envelope that only exposes the nested RetornoCancelamento read by XStream.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa.xstream;

public class TcRetornoLoteCancelamento {

    private TcRetornoCancelamento RetornoCancelamento;

    public TcRetornoCancelamento getRetornoCancelamento() {
        return RetornoCancelamento;
    }
}
