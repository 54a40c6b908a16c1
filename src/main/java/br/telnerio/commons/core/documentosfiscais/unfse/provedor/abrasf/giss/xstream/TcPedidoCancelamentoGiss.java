/*
 * Wraps the cancellation content so XStream writes it as a "tipos:InfPedidoCancelamento" child of
 * the request element.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class TcPedidoCancelamentoGiss {

    @XStreamAlias("tipos:InfPedidoCancelamento")
    private TcInfPedidoCancelamentoGiss InfPedidoCancelamento;

    public void setInfPedidoCancelamento(TcInfPedidoCancelamentoGiss value) {
        this.InfPedidoCancelamento = value;
    }
}
