package br.telnerio.commons.core.documentosfiscais.unfse.provedor.gefisco.xstream;

public class GefiscoItens {

    private int ISequencia;
    private Object SDescricao;
    private Object IServico;
    private Object NAliquota;
    private Object NValorServico;
    private Object NValorIss;
    private Object SCNAE;
    private Object NValorTotal;

    public void setiSequencia(int value) {
        this.ISequencia = value;
    }

    public void setsDescricao(Object value) {
        this.SDescricao = value;
    }

    public void setiServico(Object value) {
        this.IServico = value;
    }

    public void setnAliquota(Object value) {
        this.NAliquota = value;
    }

    public void setnValorServico(Object value) {
        this.NValorServico = value;
    }

    public void setnValorIss(Object value) {
        this.NValorIss = value;
    }

    public void setsCNAE(Object value) {
        this.SCNAE = value;
    }

    public void setnValorTotal(Object value) {
        this.NValorTotal = value;
    }
}
