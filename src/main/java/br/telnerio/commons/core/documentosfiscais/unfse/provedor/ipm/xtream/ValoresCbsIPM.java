package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

public class ValoresCbsIPM {

    private Object AliquotaCBS;
    private Object PercentualAliquotaEfetiva;
    private Object PercentualReducaoAliquota;

    public void setAliquotaCBS(Object value) {
        this.AliquotaCBS = value;
    }

    public void setPercentualAliquotaEfetiva(Object value) {
        this.PercentualAliquotaEfetiva = value;
    }

    public void setPercentualReducaoAliquota(Object value) {
        this.PercentualReducaoAliquota = value;
    }
}
