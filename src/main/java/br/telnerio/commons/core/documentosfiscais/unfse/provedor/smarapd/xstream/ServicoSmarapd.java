package br.telnerio.commons.core.documentosfiscais.unfse.provedor.smarapd.xstream;

public class ServicoSmarapd {

    private Object Aliquota;
    private Object Codatividade;
    private Object Descricao;
    private Object Impostoretido;
    private Object Quantidade;
    private Object Valorunitario;

    public void setAliquota(Object value) {
        this.Aliquota = value;
    }

    public void setCodatividade(Object value) {
        this.Codatividade = value;
    }

    public void setDescricao(Object value) {
        this.Descricao = value;
    }

    public void setImpostoretido(Object value) {
        this.Impostoretido = value;
    }

    public void setQuantidade(Object value) {
        this.Quantidade = value;
    }

    public void setValorunitario(Object value) {
        this.Valorunitario = value;
    }
}
