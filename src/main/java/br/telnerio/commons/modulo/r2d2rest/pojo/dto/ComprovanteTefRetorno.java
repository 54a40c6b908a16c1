/*
 * Has only getters, so nothing in its own API sets the fields; they stay null until filled from
 * outside its methods, and PosIntegradoTransacaoResponse passes it on as comprovanteTef.
 */
package br.telnerio.commons.modulo.r2d2rest.pojo.dto;

import java.math.BigDecimal;

/**
 * Comprovante da transação que o POS integrado devolve: o valor pago e a identificação da transação.
 */
public class ComprovanteTefRetorno {

    private BigDecimal valor;
    /**
     * The NSU values are Strings, so leading zeros survive as received.
     */
    private String nsu;
    private String nsuHost;
    private String carteiraDigital;
    private String smartPosTransactionId;
    private String smartPosTransactionCode;

    public BigDecimal getValor() {
        return valor;
    }

    public String getNsu() {
        return nsu;
    }

    public String getNsuHost() {
        return nsuHost;
    }

    public String getCarteiraDigital() {
        return carteiraDigital;
    }

    public String getSmartPosTransactionId() {
        return smartPosTransactionId;
    }

    public String getSmartPosTransactionCode() {
        return smartPosTransactionCode;
    }
}
