package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

public class MunicipioValoresIbsIPM {

    private Object AliquotaIbs;
    private Object AliquotaIbsEfetiva;
    private Object PercentualReducaoAliquota;

    public void setAliquotaIbs(Object value) {
        this.AliquotaIbs = value;
    }

    public void setAliquotaIbsEfetiva(Object value) {
        this.AliquotaIbsEfetiva = value;
    }

    public void setPercentualReducaoAliquota(Object value) {
        this.PercentualReducaoAliquota = value;
    }
}
