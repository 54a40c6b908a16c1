/*
 * One title inside a bolecode boleto. It holds a due date, nossoNumero, amount, free beneficiary
 * text and a payment-limit date, listed in DadosBolecodeItau.dadosIndividuaisBoleto.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.itau.json;

import java.math.BigDecimal;
import java.time.LocalDate;

public class DadosIndividuaisBolecodeItau {

    /**
     * LocalDate carries no time or zone, so only the calendar day is kept.
     */
    private LocalDate dataVencimento;
    private String nossoNumero;
    /**
     * Per-title amount; see DadosBolecodeItau.valorTotalTitulo for the total, which nothing here
     * ties to this value.
     */
    private BigDecimal valorTitulo;
    private String textoUsoBeneficiario;
    /**
     * Separate from dataVencimento, and nothing here orders the two dates or checks that one
     * follows the other.
     */
    private LocalDate dataLimitePagamento;

    public LocalDate getDataVencimento() {
        return dataVencimento;
    }

    public void setDataVencimento(LocalDate dataVencimento) {
        this.dataVencimento = dataVencimento;
    }

    public String getNossoNumero() {
        return nossoNumero;
    }

    public void setNossoNumero(String nossoNumero) {
        this.nossoNumero = nossoNumero;
    }

    public BigDecimal getValorTitulo() {
        return valorTitulo;
    }

    public void setValorTitulo(BigDecimal valorTitulo) {
        this.valorTitulo = valorTitulo;
    }

    public String getTextoUsoBeneficiario() {
        return textoUsoBeneficiario;
    }

    public void setTextoUsoBeneficiario(String textoUsoBeneficiario) {
        this.textoUsoBeneficiario = textoUsoBeneficiario;
    }

    public LocalDate getDataLimitePagamento() {
        return dataLimitePagamento;
    }

    public void setDataLimitePagamento(LocalDate dataLimitePagamento) {
        this.dataLimitePagamento = dataLimitePagamento;
    }
}
