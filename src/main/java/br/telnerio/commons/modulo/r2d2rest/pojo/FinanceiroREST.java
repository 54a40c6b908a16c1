/*
 * Carries one financial entry: owner keys, document number, status and type as text, history,
 * value and remaining balance as BigDecimal, three dates and the charge-calculation parameters.
 * Nothing is computed here: saldo is not derived from valor, and vencimentoCalculoEncargos is kept
 * apart from vencimento. The type can be set either as text or from an Integer code, which the
 * second setter turns into its decimal text.
 */
package br.telnerio.commons.modulo.r2d2rest.pojo;

import br.telnerio.commons.domain.pojo.ParametroCalculoEncargo;
import java.math.BigDecimal;
import java.time.LocalDate;

public class FinanceiroREST {

    /**
     * Held by reference; the class neither copies nor reads it.
     */
    private ParametroCalculoEncargo parametroCalculoEncargo;
    private Long idRepresentada;
    private Long idCliente;
    private Long idFilial;
    private String nrDocumento;
    private String status;
    private String tipo;
    private String historico;
    /**
     * saldo and valor are independent: valor 100.00 with saldo 60.00 is stored as given, and
     * nothing here subtracts or checks one against the other.
     */
    private BigDecimal saldo;
    private BigDecimal valor;
    private LocalDate emissao;
    private LocalDate vencimento;
    /**
     * A separate date; the class never falls back from it to vencimento, or the reverse, when
     * either is null.
     */
    private LocalDate vencimentoCalculoEncargos;

    public ParametroCalculoEncargo getParametroCalculoEncargo() {
        return parametroCalculoEncargo;
    }

    public void setParametroCalculoEncargo(ParametroCalculoEncargo parametroCalculoEncargo) {
        this.parametroCalculoEncargo = parametroCalculoEncargo;
    }

    public Long getIdRepresentada() {
        return idRepresentada;
    }

    public void setIdRepresentada(Long idRepresentada) {
        this.idRepresentada = idRepresentada;
    }

    public Long getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(Long idCliente) {
        this.idCliente = idCliente;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long idFilial) {
        this.idFilial = idFilial;
    }

    public String getNrDocumento() {
        return nrDocumento;
    }

    public void setNrDocumento(String nrDocumento) {
        this.nrDocumento = nrDocumento;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTipo() {
        return tipo;
    }

    /**
     * Stores the text as given. A bare null literal does not compile as an argument, because both
     * setTipo overloads accept it, so a cast to String or Integer is needed.
     */
    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    /** Tipo informado pelo codigo numerico do documento financeiro. */
    public void setTipo(Integer tipo) {
        // String.valueOf gives the plain decimal text, so 12 becomes "12" and -3 becomes "-3"; the
        // null check keeps null as null instead of the string "null".
        this.tipo = tipo == null ? null : String.valueOf(tipo);
    }

    public String getHistorico() {
        return historico;
    }

    public void setHistorico(String historico) {
        this.historico = historico;
    }

    public BigDecimal getSaldo() {
        return saldo;
    }

    public void setSaldo(BigDecimal saldo) {
        this.saldo = saldo;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public LocalDate getEmissao() {
        return emissao;
    }

    public void setEmissao(LocalDate emissao) {
        this.emissao = emissao;
    }

    public LocalDate getVencimento() {
        return vencimento;
    }

    public void setVencimento(LocalDate vencimento) {
        this.vencimento = vencimento;
    }

    public LocalDate getVencimentoCalculoEncargos() {
        return vencimentoCalculoEncargos;
    }

    public void setVencimentoCalculoEncargos(LocalDate vencimentoCalculoEncargos) {
        this.vencimentoCalculoEncargos = vencimentoCalculoEncargos;
    }
}
