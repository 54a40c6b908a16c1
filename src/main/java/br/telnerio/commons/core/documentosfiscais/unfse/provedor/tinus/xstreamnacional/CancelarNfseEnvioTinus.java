/*
 * Root CancelarNfseEnvio of a cancellation request, with the namespace as an xmlns attribute and
 * the cancellation request under Pedido.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.tinus.xstreamnacional;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("CancelarNfseEnvio")
public class CancelarNfseEnvioTinus {

    /**
     * Written only when set; a null namespace leaves the attribute out.
     */
    @XStreamAsAttribute
    @XStreamAlias("xmlns")
    private String Xmlns;
    private TcPedidoCancelamentoTinus Pedido;

    public void setXmlns(String value) {
        this.Xmlns = value;
    }

    public void setPedido(TcPedidoCancelamentoTinus value) {
        this.Pedido = value;
    }
}
