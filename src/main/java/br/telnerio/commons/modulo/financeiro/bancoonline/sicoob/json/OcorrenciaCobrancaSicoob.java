/*
 * Collects one collection-occurrence record as plain fields: identifiers and codes as text, three
 * dates as LocalDate and six monetary amounts as BigDecimal. Only the implicit no-argument
 * constructor exists, so every field starts null and is set one by one through its setter. Nothing
 * here derives one value from another or checks that the amounts agree.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json;

import java.math.BigDecimal;
import java.time.LocalDate;

public class OcorrenciaCobrancaSicoob {

    /**
     * Agency and bank numbers are text, so leading zeros survive exactly as received.
     */
    private String numeroAgenciaRecebedora;
    private String numeroBancoRecebedor;
    private String siglaMovimento;
    private String modalidade;
    private String numeroCliente;
    /**
     * Three separate dates with no time part; no ordering among them is required, so a credit
     * forecast before settlement is stored as given.
     */
    private LocalDate dataMovimentoLiquidacao;
    private LocalDate dataPrevisaoCredito;
    private LocalDate dataVencimentoTitulo;
    private String tipoOpFinanceira;
    private String numeroContaCorrente;
    /**
     * Two identifiers, numeroTitulo and seuNumero, are kept apart and neither is derived from the
     * other.
     */
    private String numeroTitulo;
    private String seuNumero;
    /**
     * BigDecimal keeps exact decimal amounts. None of the six is computed here, so valorLiquido is
     * never checked against valorTitulo minus valorAbatimento and valorDesconto plus valorMora,
     * and any mismatch passes through unchanged.
     */
    private BigDecimal valorLiquido;
    private BigDecimal valorAbatimento;
    private BigDecimal valorDesconto;
    private BigDecimal valorTitulo;
    private BigDecimal valorMora;
    /**
     * Separate amount with no sign convention applied, so a positive or negative value is kept as
     * received.
     */
    private BigDecimal valorTarifaMovimento;

    public String getNumeroAgenciaRecebedora() {
        return numeroAgenciaRecebedora;
    }

    public void setNumeroAgenciaRecebedora(String numeroAgenciaRecebedora) {
        this.numeroAgenciaRecebedora = numeroAgenciaRecebedora;
    }

    public String getNumeroBancoRecebedor() {
        return numeroBancoRecebedor;
    }

    public void setNumeroBancoRecebedor(String numeroBancoRecebedor) {
        this.numeroBancoRecebedor = numeroBancoRecebedor;
    }

    public String getSiglaMovimento() {
        return siglaMovimento;
    }

    public void setSiglaMovimento(String siglaMovimento) {
        this.siglaMovimento = siglaMovimento;
    }

    public String getModalidade() {
        return modalidade;
    }

    public void setModalidade(String modalidade) {
        this.modalidade = modalidade;
    }

    public String getNumeroCliente() {
        return numeroCliente;
    }

    public void setNumeroCliente(String numeroCliente) {
        this.numeroCliente = numeroCliente;
    }

    /**
     * The getter and setter pairs only read and write the fields; LocalDate and BigDecimal are
     * immutable, so sharing the returned values cannot change this object.
     */
    public LocalDate getDataMovimentoLiquidacao() {
        return dataMovimentoLiquidacao;
    }

    public void setDataMovimentoLiquidacao(LocalDate dataMovimentoLiquidacao) {
        this.dataMovimentoLiquidacao = dataMovimentoLiquidacao;
    }

    public LocalDate getDataPrevisaoCredito() {
        return dataPrevisaoCredito;
    }

    public void setDataPrevisaoCredito(LocalDate dataPrevisaoCredito) {
        this.dataPrevisaoCredito = dataPrevisaoCredito;
    }

    public LocalDate getDataVencimentoTitulo() {
        return dataVencimentoTitulo;
    }

    public void setDataVencimentoTitulo(LocalDate dataVencimentoTitulo) {
        this.dataVencimentoTitulo = dataVencimentoTitulo;
    }

    public String getTipoOpFinanceira() {
        return tipoOpFinanceira;
    }

    public void setTipoOpFinanceira(String tipoOpFinanceira) {
        this.tipoOpFinanceira = tipoOpFinanceira;
    }

    public String getNumeroContaCorrente() {
        return numeroContaCorrente;
    }

    public void setNumeroContaCorrente(String numeroContaCorrente) {
        this.numeroContaCorrente = numeroContaCorrente;
    }

    public String getNumeroTitulo() {
        return numeroTitulo;
    }

    public void setNumeroTitulo(String numeroTitulo) {
        this.numeroTitulo = numeroTitulo;
    }

    public String getSeuNumero() {
        return seuNumero;
    }

    public void setSeuNumero(String seuNumero) {
        this.seuNumero = seuNumero;
    }

    public BigDecimal getValorLiquido() {
        return valorLiquido;
    }

    public void setValorLiquido(BigDecimal valorLiquido) {
        this.valorLiquido = valorLiquido;
    }

    public BigDecimal getValorAbatimento() {
        return valorAbatimento;
    }

    public void setValorAbatimento(BigDecimal valorAbatimento) {
        this.valorAbatimento = valorAbatimento;
    }

    public BigDecimal getValorDesconto() {
        return valorDesconto;
    }

    public void setValorDesconto(BigDecimal valorDesconto) {
        this.valorDesconto = valorDesconto;
    }

    public BigDecimal getValorTitulo() {
        return valorTitulo;
    }

    public void setValorTitulo(BigDecimal valorTitulo) {
        this.valorTitulo = valorTitulo;
    }

    public BigDecimal getValorMora() {
        return valorMora;
    }

    public void setValorMora(BigDecimal valorMora) {
        this.valorMora = valorMora;
    }

    public BigDecimal getValorTarifaMovimento() {
        return valorTarifaMovimento;
    }

    public void setValorTarifaMovimento(BigDecimal valorTarifaMovimento) {
        this.valorTarifaMovimento = valorTarifaMovimento;
    }
}
