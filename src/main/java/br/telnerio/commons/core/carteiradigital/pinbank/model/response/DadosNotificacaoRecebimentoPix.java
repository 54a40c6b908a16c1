package br.telnerio.commons.core.carteiradigital.pinbank.model.response;

import java.math.BigDecimal;

public class DadosNotificacaoRecebimentoPix {

    private BigDecimal valorPago;
    private String endToEnd;

    public BigDecimal getValorPago() {
        return valorPago;
    }

    public void setValorPago(BigDecimal valorPago) {
        this.valorPago = valorPago;
    }

    public String getEndToEnd() {
        return endToEnd;
    }

    public void setEndToEnd(String endToEnd) {
        this.endToEnd = endToEnd;
    }
}
