package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

public class TributacaoRegularIPM {

    private Object ValorTributacaoRegularCbs;
    private Object PercentualAliquotaEfetivaRegularCbs;
    private Object PercentualAliquotaEfetivaRegularIbsEstadual;
    private Object ValorTributacaoRegularIbsEstadual;
    private Object ValorTributacaoRegularIbsMunicipal;
    private Object PercentualAliquotaEfetivaRegularIbsMunicipal;

    public void setValorTributacaoRegularCbs(Object value) {
        this.ValorTributacaoRegularCbs = value;
    }

    public void setPercentualAliquotaEfetivaRegularCbs(Object value) {
        this.PercentualAliquotaEfetivaRegularCbs = value;
    }

    public void setPercentualAliquotaEfetivaRegularIbsEstadual(Object value) {
        this.PercentualAliquotaEfetivaRegularIbsEstadual = value;
    }

    public void setValorTributacaoRegularIbsEstadual(Object value) {
        this.ValorTributacaoRegularIbsEstadual = value;
    }

    public void setValorTributacaoRegularIbsMunicipal(Object value) {
        this.ValorTributacaoRegularIbsMunicipal = value;
    }

    public void setPercentualAliquotaEfetivaRegularIbsMunicipal(Object value) {
        this.PercentualAliquotaEfetivaRegularIbsMunicipal = value;
    }
}
