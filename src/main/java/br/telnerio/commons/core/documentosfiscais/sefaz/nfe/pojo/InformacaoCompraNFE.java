package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

public class InformacaoCompraNFE {

    private Object notaEmpenho;
    private Object pedido;
    private Object contrato;

    public void setNotaEmpenho(Object value) {
        this.notaEmpenho = value;
    }

    public void setPedido(Object value) {
        this.pedido = value;
    }

    public void setContrato(Object value) {
        this.contrato = value;
    }
}
