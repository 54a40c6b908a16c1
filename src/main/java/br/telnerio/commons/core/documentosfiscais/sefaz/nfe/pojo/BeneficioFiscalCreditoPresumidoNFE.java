package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import java.math.BigDecimal;

public class BeneficioFiscalCreditoPresumidoNFE {

    private String codigoBeneficioCreditoPresumido;
    private BigDecimal aliquotaCreditoPresumido;
    private BigDecimal valorCreditoPresumido;

    public void setCodigoBeneficioCreditoPresumido(String value) {
        this.codigoBeneficioCreditoPresumido = value;
    }

    public void setAliquotaCreditoPresumido(BigDecimal value) {
        this.aliquotaCreditoPresumido = value;
    }

    public void setValorCreditoPresumido(BigDecimal value) {
        this.valorCreditoPresumido = value;
    }
}
