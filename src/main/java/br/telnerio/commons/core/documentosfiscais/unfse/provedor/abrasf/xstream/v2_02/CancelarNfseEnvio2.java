/*
 * Root of a v2.02 cancellation request, written as a CancelarNfseEnvio element carrying the
 * namespace attribute, the cancellation order and the requester's identification.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * The class alias sets the root element name; without it XStream would write the fully qualified
 * class name.
 */
@XStreamAlias("CancelarNfseEnvio")
public class CancelarNfseEnvio2 {

    @XStreamAsAttribute
    @XStreamAlias("xmlns")
    private String Xmlns;
    private TcPedidoCancelamento2 Pedido;
    private TcIdentificacaoRequerente IdentificacaoRequerente;

    public void setXmlns(String value) {
        this.Xmlns = value;
    }

    public void setPedido(TcPedidoCancelamento2 value) {
        this.Pedido = value;
    }

    public void setIdentificacaoRequerente(TcIdentificacaoRequerente value) {
        this.IdentificacaoRequerente = value;
    }
}
