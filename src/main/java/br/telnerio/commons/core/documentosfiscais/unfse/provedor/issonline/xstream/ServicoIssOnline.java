package br.telnerio.commons.core.documentosfiscais.unfse.provedor.issonline.xstream;

public class ServicoIssOnline {

    private Object DESCRICAO;
    private Object QUANTIDADE;
    private Object VALORUNIT;
    private Object DESCONTO;

    public void setDESCRICAO(Object value) {
        this.DESCRICAO = value;
    }

    public void setQUANTIDADE(Object value) {
        this.QUANTIDADE = value;
    }

    public void setVALORUNIT(Object value) {
        this.VALORUNIT = value;
    }

    public void setDESCONTO(Object value) {
        this.DESCONTO = value;
    }
}
