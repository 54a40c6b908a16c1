package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0;

public class TcParcelas {

    private Object DataVencimentoPublica;
    private Object DataVencimento;
    private Object Parcela;
    private Object Valor;
    private Object Condicao;

    public void setDataVencimentoPublica(Object value) {
        this.DataVencimentoPublica = value;
    }

    public void setDataVencimento(Object value) {
        this.DataVencimento = value;
    }

    public void setParcela(Object value) {
        this.Parcela = value;
    }

    public void setValor(Object value) {
        this.Valor = value;
    }

    public void setCondicao(Object value) {
        this.Condicao = value;
    }
}
