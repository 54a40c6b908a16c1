package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

public class NfseConsultaIPM {

    private PesquisaIPM PesquisaIPM;

    public void setPesquisaIPM(PesquisaIPM value) {
        this.PesquisaIPM = value;
    }
}
