package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms;

import java.math.BigDecimal;

public class IcmsStNFE {

    private BigDecimal baseFcpSt;
    private BigDecimal percentualFcpSt;
    private BigDecimal valorFcpSt;

    public void setBaseFcpSt(BigDecimal value) {
        this.baseFcpSt = value;
    }

    public void setPercentualFcpSt(BigDecimal value) {
        this.percentualFcpSt = value;
    }

    public void setValorFcpSt(BigDecimal value) {
        this.valorFcpSt = value;
    }
}
