package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms;

import java.math.BigDecimal;

public class IcmsTributadoNFE {

    private BigDecimal valorBase;
    private BigDecimal aliquota;
    private String percentualReducaoBase;
    private BigDecimal valor;
    private Object situacaoTributaria;

    public BigDecimal getValorBase() {
        return valorBase;
    }

    public BigDecimal getAliquota() {
        return aliquota;
    }

    public String getPercentualReducaoBase() {
        return percentualReducaoBase;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public Object getSituacaoTributaria() {
        return situacaoTributaria;
    }
}
