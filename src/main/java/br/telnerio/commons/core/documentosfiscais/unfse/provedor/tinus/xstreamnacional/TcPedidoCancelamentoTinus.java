/*
 * Outer element of a cancellation request. Its only child, InfPedidoCancelamento, holds the
 * request data and is set before serialisation.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.tinus.xstreamnacional;

public class TcPedidoCancelamentoTinus {

    private TcInfPedidoCancelamentoTinus InfPedidoCancelamento;

    public void setInfPedidoCancelamento(TcInfPedidoCancelamentoTinus value) {
        this.InfPedidoCancelamento = value;
    }
}
