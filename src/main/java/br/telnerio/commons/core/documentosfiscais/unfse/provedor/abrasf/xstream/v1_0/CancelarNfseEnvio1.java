/*
 * Cancellation request root, written as CancelarNfseEnvio. The namespace goes out as the xmlns
 * attribute and the TcPedidoCancelamento1 request as the Pedido child. Unless setXmlns is called
 * before serializing, no xmlns attribute is written.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("CancelarNfseEnvio")
public class CancelarNfseEnvio1 {

    @XStreamAsAttribute
    @XStreamAlias("xmlns")
    private String Xmlns;
    private TcPedidoCancelamento1 Pedido;

    public void setXmlns(String value) {
        this.Xmlns = value;
    }

    public void setPedido(TcPedidoCancelamento1 value) {
        this.Pedido = value;
    }
}
