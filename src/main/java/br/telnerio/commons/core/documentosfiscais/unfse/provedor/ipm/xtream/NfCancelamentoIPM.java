package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

public class NfCancelamentoIPM {

    private String Numero;
    private String Serie_nfse;
    private String Situacao;
    private String Observacao;

    public void setNumero(String value) {
        this.Numero = value;
    }

    public void setSerie_nfse(String value) {
        this.Serie_nfse = value;
    }

    public void setSituacao(String value) {
        this.Situacao = value;
    }

    public void setObservacao(String value) {
        this.Observacao = value;
    }
}
