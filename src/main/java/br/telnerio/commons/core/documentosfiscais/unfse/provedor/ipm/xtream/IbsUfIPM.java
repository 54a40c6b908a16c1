package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

import java.math.BigDecimal;

public class IbsUfIPM {

    private BigDecimal ValorTotalIbsEstadual;
    private BigDecimal ValorTotalDiferimentoIbsEstadual;

    public void setValorTotalIbsEstadual(BigDecimal value) {
        this.ValorTotalIbsEstadual = value;
    }

    public void setValorTotalDiferimentoIbsEstadual(BigDecimal value) {
        this.ValorTotalDiferimentoIbsEstadual = value;
    }
}
