/*
 * Builds the body of a Mercado Pago order for ClientMPPagamento.criarOrder. The top-level fields
 * are plain properties, while transactions and config are fixed nested objects that the setters
 * fill. Each setter replaces its sub-object, so calling it again discards the earlier values. With
 * the shared snake_case mapper, nested parts that are never set stay null and are left out of the
 * JSON.
 */
package br.telnerio.commons.core.mercadopago.pagamentos;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

/**
 * Order do Mercado Pago: a cobrança enviada à maquininha Point ou ao QR Code do caixa, com o valor, a referência da
 * venda e a configuração do terminal, do meio de pagamento e do QR.
 */
public class MPOrder {

    private String type;
    private String externalReference;
    private String description;
    private String expirationTime;
    /**
     * Final and created once, so getTransactions and getConfig never return null. The payments
     * list inside stays null until setAmount is called.
     */
    private final Transacoes transactions = new Transacoes();
    private final Configuracao config = new Configuracao();

    public void setAmount(BigDecimal amount) {
        Pagamento pagamento = new Pagamento();
        // Rounds half-up to two decimals and writes plain text, so 10 becomes "10.00", 10.005
        // becomes "10.01" and 1E+3 becomes "1000.00". A null amount still creates a payment entry,
        // whose null amount the mapper leaves out.
        pagamento.amount = amount == null ? null : amount.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
        // Each call replaces the list with a single-entry list, which is unmodifiable, so adding
        // to it throws UnsupportedOperationException.
        transactions.payments = Collections.singletonList(pagamento);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getExternalReference() {
        return externalReference;
    }

    public void setExternalReference(String externalReference) {
        this.externalReference = externalReference;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }

    /** Maquininha que recebe a cobrança e o que ela imprime. */
    public void setTerminal(String terminalId, String printOnTerminal) {
        config.point = new Terminal();
        config.point.terminalId = terminalId;
        config.point.printOnTerminal = printOnTerminal;
    }

    /** Meio de pagamento padrão (crédito, débito) e as parcelas. */
    public void setPaymentMethod(String defaultType, int defaultInstallments) {
        config.paymentMethod = new MeioPagamento();
        config.paymentMethod.defaultType = defaultType;
        // Zero or a negative count becomes null, so default_installments is not sent. For example,
        // 3 is sent as 3, while 0 is not sent at all.
        config.paymentMethod.defaultInstallments = defaultInstallments > 0 ? defaultInstallments : null;
    }

    /** QR Code do caixa e o modo (estático, dinâmico). */
    public void setQr(String externalPosId, String mode) {
        config.qr = new Qr();
        config.qr.externalPosId = externalPosId;
        config.qr.mode = mode;
    }

    public Transacoes getTransactions() {
        return transactions;
    }

    public Configuracao getConfig() {
        return config;
    }

    /**
     * Public fields, so Jackson serializes them directly under their snake_case names.
     */
    public static class Transacoes {
        public List<Pagamento> payments;
    }

    public static class Pagamento {
        public String amount;
    }

    public static class Configuracao {
        public Terminal point;
        public MeioPagamento paymentMethod;
        public Qr qr;
    }

    public static class Terminal {
        public String terminalId;
        public String printOnTerminal;
    }

    public static class MeioPagamento {
        public String defaultType;
        public Integer defaultInstallments;
    }

    public static class Qr {
        public String externalPosId;
        public String mode;
    }
}
