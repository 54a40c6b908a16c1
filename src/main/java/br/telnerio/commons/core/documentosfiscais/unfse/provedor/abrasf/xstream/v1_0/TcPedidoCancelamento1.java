/*
 * Outer cancellation request element. It carries the xmlns namespace as an attribute and nests the
 * TcInfPedidoCancelamento1 built by the caller, which may set its own xmlns too.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

public class TcPedidoCancelamento1 {

    private TcInfPedidoCancelamento1 InfPedidoCancelamento;
    @XStreamAsAttribute
    @XStreamAlias("xmlns")
    private String Xmlns;

    public void setInfPedidoCancelamento(TcInfPedidoCancelamento1 value) {
        this.InfPedidoCancelamento = value;
    }

    public void setXmlns(String value) {
        this.Xmlns = value;
    }
}
