/*
 * Giss cancellation request root CancelarNfseEnvio, holding the Giss Pedido and then the requester
 * identification of the shared ABRASF 2.02 type, in that field order; either one left unset is
 * omitted.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcIdentificacaoRequerente;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("CancelarNfseEnvio")
public class CancelarNfseEnvioGiss {

    private TcPedidoCancelamentoGiss Pedido;
    private TcIdentificacaoRequerente IdentificacaoRequerente;

    public void setPedido(TcPedidoCancelamentoGiss value) {
        this.Pedido = value;
    }

    public void setIdentificacaoRequerente(TcIdentificacaoRequerente value) {
        this.IdentificacaoRequerente = value;
    }
}
