package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0;

public class CancelarNfseEnvio1 {

    private String Xmlns;
    private TcPedidoCancelamento1 Pedido;

    public void setXmlns(String value) {
        this.Xmlns = value;
    }

    public void setPedido(TcPedidoCancelamento1 value) {
        this.Pedido = value;
    }
}
