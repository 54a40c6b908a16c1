package br.telnerio.commons.core.documentosfiscais.unfse.provedor.tinus.xstreamnacional;

public class CancelarNfseEnvioTinus {

    private String Xmlns;
    private TcPedidoCancelamentoTinus Pedido;

    public void setXmlns(String value) {
        this.Xmlns = value;
    }

    public void setPedido(TcPedidoCancelamentoTinus value) {
        this.Pedido = value;
    }
}
