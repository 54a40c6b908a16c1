/*
 * Result of getStatusPedido: the status text, the paid amount (zero when absent) and the
 * transaction id, which stays null when absent.
 */
package br.telnerio.commons.core.carteiradigital.shipay.model.response;

import java.math.BigDecimal;

public class StatusPedidoShipayResponse {

    private String status;
    private BigDecimal valorPago;
    private String txId;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public BigDecimal getValorPago() {
        return valorPago;
    }

    public void setValorPago(BigDecimal valorPago) {
        this.valorPago = valorPago;
    }

    public String getTxId() {
        return txId;
    }

    public void setTxId(String txId) {
        this.txId = txId;
    }
}
