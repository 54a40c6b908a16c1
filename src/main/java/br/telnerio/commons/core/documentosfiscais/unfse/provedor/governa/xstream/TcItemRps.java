package br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa.xstream;

public class TcItemRps {

    private int Sequencia;
    private Object DescricaoServico;
    private Object PrecoUnitario;

    public void setSequencia(int value) {
        this.Sequencia = value;
    }

    public void setDescricaoServico(Object value) {
        this.DescricaoServico = value;
    }

    public void setPrecoUnitario(Object value) {
        this.PrecoUnitario = value;
    }
}
