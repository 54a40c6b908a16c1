/*
 * Outer cancellation request element, holding the TcInfPedidoCancelamento2 that XStream writes as
 * InfPedidoCancelamento.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02;

public class TcPedidoCancelamento2 {

    private TcInfPedidoCancelamento2 InfPedidoCancelamento;

    public void setInfPedidoCancelamento(TcInfPedidoCancelamento2 value) {
        this.InfPedidoCancelamento = value;
    }
}
