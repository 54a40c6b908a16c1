package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

public class NfseCancelamentoIPM {

    private NfCancelamentoIPM Nf;
    private PrestadorIPM Prestador;

    public NfCancelamentoIPM getNf() {
        return Nf;
    }

    public void setNf(NfCancelamentoIPM value) {
        this.Nf = value;
    }

    public void setPrestador(PrestadorIPM value) {
        this.Prestador = value;
    }
}
