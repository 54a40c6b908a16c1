package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.evento;

public class PedidoEvento {

    private String versao;
    private Object xmlns;
    private InfPedReg infPedReg;

    public PedidoEvento(InformacaoPedido xmlns) {
        this.xmlns = xmlns;
    }

    public void setVersao(String value) {
        this.versao = value;
    }

    public void setXmlns(Object value) {
        this.xmlns = value;
    }

    public InfPedReg getInfPedReg() {
        return infPedReg;
    }
}
