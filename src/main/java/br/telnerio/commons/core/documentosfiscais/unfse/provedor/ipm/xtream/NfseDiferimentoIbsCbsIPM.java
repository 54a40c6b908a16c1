package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

public class NfseDiferimentoIbsCbsIPM {

    private Object PercentualDiferimentoCbs;
    private Object PercentualDiferimentoEstadual;
    private Object PercentualDiferimentoMunicipal;

    public void setPercentualDiferimentoCbs(Object value) {
        this.PercentualDiferimentoCbs = value;
    }

    public void setPercentualDiferimentoEstadual(Object value) {
        this.PercentualDiferimentoEstadual = value;
    }

    public void setPercentualDiferimentoMunicipal(Object value) {
        this.PercentualDiferimentoMunicipal = value;
    }
}
