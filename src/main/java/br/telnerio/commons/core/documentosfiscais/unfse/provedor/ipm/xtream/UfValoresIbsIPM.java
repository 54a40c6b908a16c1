package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

public class UfValoresIbsIPM {

    private Object AliquotaIBS;
    private Object PercentualAliquotaEfetiva;
    private Object PercentualReducaoAliquota;

    public void setAliquotaIBS(Object value) {
        this.AliquotaIBS = value;
    }

    public void setPercentualAliquotaEfetiva(Object value) {
        this.PercentualAliquotaEfetiva = value;
    }

    public void setPercentualReducaoAliquota(Object value) {
        this.PercentualReducaoAliquota = value;
    }
}
