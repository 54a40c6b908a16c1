package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

import java.math.BigDecimal;

public class TotalizadoresCbsIPM {

    private CbsCreditoPresumidoIPM CreditoPresumidoCbs;
    private BigDecimal ValorTotalCbs;
    private BigDecimal ValorTotalDiferimentoCbs;

    public void setCreditoPresumidoCbs(CbsCreditoPresumidoIPM value) {
        this.CreditoPresumidoCbs = value;
    }

    public void setValorTotalCbs(BigDecimal value) {
        this.ValorTotalCbs = value;
    }

    public void setValorTotalDiferimentoCbs(BigDecimal value) {
        this.ValorTotalDiferimentoCbs = value;
    }
}
