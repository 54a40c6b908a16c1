package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms;

import java.math.BigDecimal;

public class IcmsFcpSt {

    private BigDecimal aliquotaFcpStAnterior;
    private BigDecimal baseFcpStAnterior;
    private BigDecimal valorFcpStAnterior;

    public void setAliquotaFcpStAnterior(BigDecimal value) {
        this.aliquotaFcpStAnterior = value;
    }

    public void setBaseFcpStAnterior(BigDecimal value) {
        this.baseFcpStAnterior = value;
    }

    public void setValorFcpStAnterior(BigDecimal value) {
        this.valorFcpStAnterior = value;
    }
}
