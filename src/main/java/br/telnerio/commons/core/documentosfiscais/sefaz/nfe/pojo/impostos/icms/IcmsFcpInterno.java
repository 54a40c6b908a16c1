package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms;

import java.math.BigDecimal;

public class IcmsFcpInterno {

    private BigDecimal baseFCPInterno;
    private BigDecimal aliquotaFCPInterno;
    private BigDecimal valorFCPInterno;

    public BigDecimal getBaseFCPInterno() {
        return baseFCPInterno;
    }

    public void setBaseFCPInterno(BigDecimal value) {
        this.baseFCPInterno = value;
    }

    public BigDecimal getAliquotaFCPInterno() {
        return aliquotaFCPInterno;
    }

    public void setAliquotaFCPInterno(BigDecimal value) {
        this.aliquotaFCPInterno = value;
    }

    public BigDecimal getValorFCPInterno() {
        return valorFCPInterno;
    }

    public void setValorFCPInterno(BigDecimal value) {
        this.valorFCPInterno = value;
    }
}
