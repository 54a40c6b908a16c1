package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

public class NfCancelamentoIPM {

    private String Numero;
    private String Serie_nfse;
    private String Situacao;
    private String Observacao;
    private String Numero_nfse;
    private String Link_nfse;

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

    public String getNumero_nfse() {
        return Numero_nfse;
    }

    public String getLink_nfse() {
        return Link_nfse;
    }
}
