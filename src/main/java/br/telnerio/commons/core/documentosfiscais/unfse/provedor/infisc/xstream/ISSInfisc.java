package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

import java.math.BigDecimal;

public class ISSInfisc {

    private BigDecimal VBCSTISS;
    private BigDecimal VSTISS;
    private Object VBCISS;
    private Object VISS;

    public void setvBCSTISS(BigDecimal value) {
        this.VBCSTISS = value;
    }

    public void setvSTISS(BigDecimal value) {
        this.VSTISS = value;
    }

    public void setvBCISS(Object value) {
        this.VBCISS = value;
    }

    public void setvISS(Object value) {
        this.VISS = value;
    }
}
