package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

import java.math.BigDecimal;

public class TotalInfisc {

    private ISSInfisc ISS;
    private RetencaoInfisc Ret;
    private BigDecimal TotalAproxTrib;
    private BigDecimal VtLiqFaturas;
    private BigDecimal VServ;
    private BigDecimal VDesc;
    private BigDecimal VtNF;
    private BigDecimal VtLiq;

    public void setISS(ISSInfisc value) {
        this.ISS = value;
    }

    public void setRet(RetencaoInfisc value) {
        this.Ret = value;
    }

    public void setTotalAproxTrib(BigDecimal value) {
        this.TotalAproxTrib = value;
    }

    public void setvtLiqFaturas(BigDecimal value) {
        this.VtLiqFaturas = value;
    }

    public void setvServ(BigDecimal value) {
        this.VServ = value;
    }

    public void setvDesc(BigDecimal value) {
        this.VDesc = value;
    }

    public void setVtNF(BigDecimal value) {
        this.VtNF = value;
    }

    public void setVtLiq(BigDecimal value) {
        this.VtLiq = value;
    }
}
