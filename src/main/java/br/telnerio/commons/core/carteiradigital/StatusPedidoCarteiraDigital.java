package br.telnerio.commons.core.carteiradigital;

import java.math.BigDecimal;

public class StatusPedidoCarteiraDigital {

    private BigDecimal valorPago;
    private String status;
    private String end2End;
    private Long txId;

    public BigDecimal getValorPago() {
        return valorPago;
    }

    public void setValorPago(BigDecimal valorPago) {
        this.valorPago = valorPago;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getEnd2End() {
        return end2End;
    }

    public void setEnd2End(String end2End) {
        this.end2End = end2End;
    }

    public Long getTxId() {
        return txId;
    }

    public void setTxId(Long txId) {
        this.txId = txId;
    }
}
