/*
 * Request root CancelarNfseEnvio for Ginfes, wrapping one cancellation Pedido of the shared ABRASF
 * 1.0 type; with no Pedido set, XStream writes an empty root.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.TcPedidoCancelamento1;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("CancelarNfseEnvio")
public class CancelarNfseEnvioGinfes {

    private TcPedidoCancelamento1 Pedido;

    public void setPedido(TcPedidoCancelamento1 value) {
        this.Pedido = value;
    }
}
