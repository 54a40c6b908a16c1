/*
 * One title inside DadosBoletoItau. It holds the title numbers, beneficiary text, a general
 * situation string, due and payment-limit dates, and the amount.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.itau.json;

import java.math.BigDecimal;
import java.time.LocalDate;

public class DadosIndividuaisBoletoItau {

    /**
     * nossoNumero and seuNumero are both free strings; nothing here validates their format or
     * length.
     */
    private String nossoNumero;
    private String seuNumero;
    private String textoUsoBeneficiario;
    /**
     * Raw string, not StatusDocumentoItau. To map it, match it against that enum's ids, which
     * equal the constant names, so "PAGA" resolves to PAGA and then to
     * StatusDocumentoFinanceiro.QUITADO.
     */
    private String situacaoGeralBoleto;
    private LocalDate dataVencimento;
    /**
     * No ordering against dataVencimento is enforced here.
     */
    private LocalDate dataLimitePagamento;
    /**
     * Exact BigDecimal amount; null when unset.
     */
    private BigDecimal valorTitulo;

    public String getNossoNumero() {
        return nossoNumero;
    }

    public void setNossoNumero(String nossoNumero) {
        this.nossoNumero = nossoNumero;
    }

    public String getSeuNumero() {
        return seuNumero;
    }

    public void setSeuNumero(String seuNumero) {
        this.seuNumero = seuNumero;
    }

    public String getTextoUsoBeneficiario() {
        return textoUsoBeneficiario;
    }

    public void setTextoUsoBeneficiario(String textoUsoBeneficiario) {
        this.textoUsoBeneficiario = textoUsoBeneficiario;
    }

    public String getSituacaoGeralBoleto() {
        return situacaoGeralBoleto;
    }

    public void setSituacaoGeralBoleto(String situacaoGeralBoleto) {
        this.situacaoGeralBoleto = situacaoGeralBoleto;
    }

    public LocalDate getDataVencimento() {
        return dataVencimento;
    }

    public void setDataVencimento(LocalDate dataVencimento) {
        this.dataVencimento = dataVencimento;
    }

    public LocalDate getDataLimitePagamento() {
        return dataLimitePagamento;
    }

    public void setDataLimitePagamento(LocalDate dataLimitePagamento) {
        this.dataLimitePagamento = dataLimitePagamento;
    }

    public BigDecimal getValorTitulo() {
        return valorTitulo;
    }

    public void setValorTitulo(BigDecimal valorTitulo) {
        this.valorTitulo = valorTitulo;
    }
}
