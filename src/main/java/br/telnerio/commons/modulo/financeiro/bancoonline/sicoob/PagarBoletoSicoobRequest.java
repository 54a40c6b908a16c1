/*
 * Request type for paying a boleto. It extends UniRestRequest with amounts, a date, payer
 * identification, a consultation identifier and a DebtorAccountSicoob. All fields are set through
 * setters with no validation or cross-checks, so the values must be made consistent before the
 * request is sent.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.sicoob;

import br.telnerio.commons.core.documentosfiscais.common.UniRestRequest;
import br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json.DebtorAccountSicoob;

import java.math.BigDecimal;
import java.time.LocalDate;

public class PagarBoletoSicoobRequest extends UniRestRequest {

    /**
     * BigDecimal keeps the amount exact and avoids the rounding a double would bring, as with 0.1
     * + 0.2.
     */
    private BigDecimal amount;
    /**
     * Primitive boolean, so an unset request carries false; an explicit false cannot be told apart
     * from a value that was never set.
     */
    private boolean aceitaValorDivergente;
    /**
     * A LocalDate with no time part; null until set.
     */
    private LocalDate date;
    private String descricaoObservacao;
    private String identificadorConsulta;
    private String nomePortador;
    private String numeroCpfCnpjPortador;
    /**
     * Kept apart from amount. Nothing in this class relates the four amounts, so each must be set
     * on its own, and any one left unset stays null.
     */
    private BigDecimal valorBoleto;
    private BigDecimal valorDescontoAbatimento;
    private BigDecimal valorMultaMora;
    /**
     * A nested DebtorAccountSicoob object, null until set; its shape is given by
     * DebtorAccountSicoob.
     */
    private DebtorAccountSicoob debtorAccount;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public boolean isAceitaValorDivergente() {
        return aceitaValorDivergente;
    }

    public void setAceitaValorDivergente(boolean aceitaValorDivergente) {
        this.aceitaValorDivergente = aceitaValorDivergente;
    }

    public LocalDate getDate() {
        return date;
    }

    public void setDate(LocalDate date) {
        this.date = date;
    }

    public String getDescricaoObservacao() {
        return descricaoObservacao;
    }

    public void setDescricaoObservacao(String descricaoObservacao) {
        this.descricaoObservacao = descricaoObservacao;
    }

    public String getIdentificadorConsulta() {
        return identificadorConsulta;
    }

    public void setIdentificadorConsulta(String identificadorConsulta) {
        this.identificadorConsulta = identificadorConsulta;
    }

    public String getNomePortador() {
        return nomePortador;
    }

    public void setNomePortador(String nomePortador) {
        this.nomePortador = nomePortador;
    }

    public String getNumeroCpfCnpjPortador() {
        return numeroCpfCnpjPortador;
    }

    public void setNumeroCpfCnpjPortador(String numeroCpfCnpjPortador) {
        this.numeroCpfCnpjPortador = numeroCpfCnpjPortador;
    }

    public BigDecimal getValorBoleto() {
        return valorBoleto;
    }

    public void setValorBoleto(BigDecimal valorBoleto) {
        this.valorBoleto = valorBoleto;
    }

    public BigDecimal getValorDescontoAbatimento() {
        return valorDescontoAbatimento;
    }

    public void setValorDescontoAbatimento(BigDecimal valorDescontoAbatimento) {
        this.valorDescontoAbatimento = valorDescontoAbatimento;
    }

    public BigDecimal getValorMultaMora() {
        return valorMultaMora;
    }

    public void setValorMultaMora(BigDecimal valorMultaMora) {
        this.valorMultaMora = valorMultaMora;
    }

    public DebtorAccountSicoob getDebtorAccount() {
        return debtorAccount;
    }

    public void setDebtorAccount(DebtorAccountSicoob debtorAccount) {
        this.debtorAccount = debtorAccount;
    }
}
