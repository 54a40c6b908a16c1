package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

import java.math.BigDecimal;

public class IbsMunicipalIPM {

    private BigDecimal ValorTotalIbsMunicipal;
    private BigDecimal ValorTotalDiferimentoIbsMunicipal;

    public void setValorTotalIbsMunicipal(BigDecimal value) {
        this.ValorTotalIbsMunicipal = value;
    }

    public void setValorTotalDiferimentoIbsMunicipal(BigDecimal value) {
        this.ValorTotalDiferimentoIbsMunicipal = value;
    }
}
