package br.telnerio.commons.core.documentosfiscais.unfse.provedor.prefeituraModerna.json;

public class ServicoModerna {

    private Object unidade;
    private Object quantidade;
    private Object descricao;
    private Object valorUnitario;

    public void setUnidade(Object value) {
        this.unidade = value;
    }

    public void setQuantidade(Object value) {
        this.quantidade = value;
    }

    public void setDescricao(Object value) {
        this.descricao = value;
    }

    public void setValorUnitario(Object value) {
        this.valorUnitario = value;
    }
}
