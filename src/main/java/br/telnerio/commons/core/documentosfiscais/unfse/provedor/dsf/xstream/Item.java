package br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream;

public class Item {

    private Object DiscriminacaoServico;
    private Object Quantidade;
    private Object Tributavel;
    private Object ValorTotal;
    private Object ValorUnitario;

    public void setDiscriminacaoServico(Object value) {
        this.DiscriminacaoServico = value;
    }

    public void setQuantidade(Object value) {
        this.Quantidade = value;
    }

    public void setTributavel(Object value) {
        this.Tributavel = value;
    }

    public void setValorTotal(Object value) {
        this.ValorTotal = value;
    }

    public void setValorUnitario(Object value) {
        this.ValorUnitario = value;
    }
}
