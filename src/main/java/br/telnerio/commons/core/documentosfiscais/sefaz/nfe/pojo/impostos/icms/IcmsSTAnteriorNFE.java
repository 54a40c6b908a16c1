package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms;

import java.math.BigDecimal;

public class IcmsSTAnteriorNFE {

    private BigDecimal aliquotaST;
    private BigDecimal aliquotaFcpStAnterior;
    private BigDecimal valorBaseStRetido;
    private BigDecimal valorStRetido;
    private BigDecimal baseFcpStAnterior;
    private BigDecimal valorFcpStAnterior;
    private BigDecimal valorIcmsSubstituto;

    public BigDecimal getAliquotaST() {
        return aliquotaST;
    }

    public BigDecimal getAliquotaFcpStAnterior() {
        return aliquotaFcpStAnterior;
    }

    public BigDecimal getValorBaseStRetido() {
        return valorBaseStRetido;
    }

    public BigDecimal getValorStRetido() {
        return valorStRetido;
    }

    public BigDecimal getBaseFcpStAnterior() {
        return baseFcpStAnterior;
    }

    public BigDecimal getValorFcpStAnterior() {
        return valorFcpStAnterior;
    }

    public BigDecimal getValorIcmsSubstituto() {
        return valorIcmsSubstituto;
    }
}
