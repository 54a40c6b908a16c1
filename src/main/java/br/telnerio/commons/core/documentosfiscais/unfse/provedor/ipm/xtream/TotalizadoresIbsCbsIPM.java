package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

import java.math.BigDecimal;

public class TotalizadoresIbsCbsIPM {

    private TotalizadoresCbsIPM TotalizadoresCbs;
    private TotalizadoresIbsIPM TotalizadoresIbs;
    private TributacaoRegularIPM TributacaoRegular;
    private Object TributacaoCompraGovernamental;
    private BigDecimal ValorTotalNotaFiscal;

    public void setTotalizadoresCbs(TotalizadoresCbsIPM value) {
        this.TotalizadoresCbs = value;
    }

    public void setTotalizadoresIbs(TotalizadoresIbsIPM value) {
        this.TotalizadoresIbs = value;
    }

    public void setTributacaoRegular(TributacaoRegularIPM value) {
        this.TributacaoRegular = value;
    }

    public void setTributacaoCompraGovernamental(Object value) {
        this.TributacaoCompraGovernamental = value;
    }

    public void setValorTotalNotaFiscal(BigDecimal value) {
        this.ValorTotalNotaFiscal = value;
    }
}
