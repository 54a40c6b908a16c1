/*
 * Mutable holder for the outcome of a digital-wallet payment order: a Status value plus the paid
 * amount and the end-to-end and transaction identifiers. All of these are set through setters,
 * with no checks.
 */
package br.telnerio.commons.core.carteiradigital;

import java.math.BigDecimal;

/**
 * Situação de um pedido de pagamento numa carteira digital (PIX, carteiras): a situação, o valor pago e os
 * identificadores da transação.
 */
public class StatusPedidoCarteiraDigital {

    /** Situações do pedido na plataforma de pagamento. */
    public enum Status {
        PENDENTE,
        APROVADO,
        REEMBOLSADO,
        REEMBOLSO_PENDENTE,
        CANCELADO,
        EXPIRADO
    }

    /**
     * Null until set, and the no-arg constructor leaves every field null, so readers must handle a
     * missing amount.
     */
    private BigDecimal valorPago;
    private Status status;
    private String end2End;
    private String txId;

    public StatusPedidoCarteiraDigital() {
    }

    /**
     * Sets only the status; the amount and both identifiers stay null until their setters run.
     */
    public StatusPedidoCarteiraDigital(Status status) {
        this.status = status;
    }

    public BigDecimal getValorPago() {
        return valorPago;
    }

    public void setValorPago(BigDecimal valorPago) {
        this.valorPago = valorPago;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getEnd2End() {
        return end2End;
    }

    public void setEnd2End(String end2End) {
        this.end2End = end2End;
    }

    public String getTxId() {
        return txId;
    }

    public void setTxId(String txId) {
        this.txId = txId;
    }
}
