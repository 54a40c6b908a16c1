package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream;

public class TcPedidoCancelamentoGiss {

    private TcInfPedidoCancelamentoGiss InfPedidoCancelamento;

    public void setInfPedidoCancelamento(TcInfPedidoCancelamentoGiss value) {
        this.InfPedidoCancelamento = value;
    }
}
