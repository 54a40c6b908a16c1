package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02;

public class TcItemServico2 {

    private Object ItemListaServico;
    private Object CodigoCnae;
    private Object Descricao;
    private Object Quantidade;
    private String Tributavel;
    private Object ValorLiquido;
    private Object ValorUnitario;

    public void setItemListaServico(Object value) {
        this.ItemListaServico = value;
    }

    public void setCodigoCnae(Object value) {
        this.CodigoCnae = value;
    }

    public void setDescricao(Object value) {
        this.Descricao = value;
    }

    public void setQuantidade(Object value) {
        this.Quantidade = value;
    }

    public void setTributavel(String value) {
        this.Tributavel = value;
    }

    public void setValorLiquido(Object value) {
        this.ValorLiquido = value;
    }

    public void setValorUnitario(Object value) {
        this.ValorUnitario = value;
    }
}
