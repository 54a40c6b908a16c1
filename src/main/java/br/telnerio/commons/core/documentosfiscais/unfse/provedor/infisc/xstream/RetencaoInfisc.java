package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

import java.math.BigDecimal;

public class RetencaoInfisc {

    private BigDecimal VRetPISPASEP;
    private BigDecimal VRetCOFINS;
    private BigDecimal VRetINSS;
    private BigDecimal VRetCSLL;
    private BigDecimal VRetIR;

    public void setvRetPISPASEP(BigDecimal value) {
        this.VRetPISPASEP = value;
    }

    public void setvRetCOFINS(BigDecimal value) {
        this.VRetCOFINS = value;
    }

    public void setvRetINSS(BigDecimal value) {
        this.VRetINSS = value;
    }

    public void setvRetCSLL(BigDecimal value) {
        this.VRetCSLL = value;
    }

    public void setvRetIR(BigDecimal value) {
        this.VRetIR = value;
    }
}
