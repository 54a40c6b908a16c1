/*
 * Holds one installment of a bill as a mutable value object: each com...() setter stores its
 * argument and returns the same instance, so calls chain after novaFatura(), and the getters read
 * the fields back unchanged. Nothing is validated, so a field never set stays null, or false for
 * the three flags.
 */
package br.telnerio.commons.core.documentosfiscais.unfse;

import br.telnerio.commons.domain.pojo.enuns.nfe.FormaPagamentoNFE;
import java.math.BigDecimal;
import java.time.temporal.Temporal;

public class Fatura {

    /**
     * Amount of the installment, stored as the BigDecimal passed in, with no rounding or scale
     * change.
     */
    private BigDecimal valor;
    private String sequencia;
    /**
     * Typed as Temporal, so either a date or a date-time can be stored; a reader must check which
     * concrete type it holds before using it.
     */
    private Temporal dataVencimento;
    private FormaPagamentoNFE formaPagamentoNFE;
    private String numero;
    /**
     * The three payment flags are independent booleans, and nothing here keeps more than one from
     * being true at once.
     */
    private boolean cartaoDebito;
    private boolean cartaoCredito;
    private boolean aVista;

    public BigDecimal getValor() {
        return valor;
    }

    public String getSequencia() {
        return sequencia;
    }

    public Temporal getDataVencimento() {
        return dataVencimento;
    }

    public FormaPagamentoNFE getFormaPagamentoNFE() {
        return formaPagamentoNFE;
    }

    public String getNumero() {
        return numero;
    }

    public boolean isCartaoDebito() {
        return cartaoDebito;
    }

    public boolean isCartaoCredito() {
        return cartaoCredito;
    }

    public boolean isaVista() {
        return aVista;
    }

    /** Nova parcela, preenchida pelos metodos com...(). */
    public static Fatura novaFatura() {
        return new Fatura();
    }

    public Fatura comValor(BigDecimal valor) {
        this.valor = valor;
        return this;
    }

    public Fatura comSequencia(String valor) {
        this.sequencia = valor;
        return this;
    }

    public Fatura comDataVencimento(Temporal valor) {
        this.dataVencimento = valor;
        return this;
    }

    public Fatura comFormaPagamentoNFE(FormaPagamentoNFE valor) {
        this.formaPagamentoNFE = valor;
        return this;
    }

    public Fatura comNumero(String valor) {
        this.numero = valor;
        return this;
    }

    public Fatura comCartaoDebito(boolean valor) {
        this.cartaoDebito = valor;
        return this;
    }

    public Fatura comCartaoCredito(boolean valor) {
        this.cartaoCredito = valor;
        return this;
    }

    public Fatura comAVista(boolean valor) {
        this.aVista = valor;
        return this;
    }
}
