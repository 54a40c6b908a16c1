package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0;

public class TcItemServico {

    private Object Descricao;
    private Object Quantidade;
    private Object ValorUnitario;

    public void setDescricao(Object value) {
        this.Descricao = value;
    }

    public void setQuantidade(Object value) {
        this.Quantidade = value;
    }

    public void setValorUnitario(Object value) {
        this.ValorUnitario = value;
    }
}
