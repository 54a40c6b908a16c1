/*
 * Holds the balance record of one account for one exercise and branch. It keeps a final exercise
 * balance, a balance before closing, the first and last movement dates, and four series of
 * thirteen numbered BigDecimal slots: saldoInicial, valorCredito, valorDebito and valorOrcado.
 * Every slot is its own field with its own named getter and setter, so code that walks the slots
 * must call each numbered method in turn. Two @BDTransient fields, the account code and the
 * ContaContabil itself, carry account data alongside the stored ids.
 */
package br.telnerio.commons.domain.pojo.contabil;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class SaldoContabil extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idContaContabil;
    /**
     * Like every BigDecimal here, null until set rather than zero, so
     * getSaldoFinalExercicio().add(x) on a fresh object throws NullPointerException.
     */
    private BigDecimal saldoFinalExercicio;
    /**
     * Kept apart from saldoFinalExercicio; nothing here relates the two, so a value set in one is
     * not reflected in the other.
     */
    private BigDecimal saldoContaAntesEncerramento;
    /**
     * Both movement dates are nullable and set independently; nothing checks that the first is not
     * after the last.
     */
    private LocalDate dataPrimeiraMovimentacao;
    private LocalDate dataUltimaMovimentacao;
    /**
     * First of thirteen slots numbered 1 to 13. There is no slot 0 and no indexed access, so slot
     * n is reached only through getSaldoInicialn and setSaldoInicialn.
     */
    private BigDecimal saldoInicial1;
    private BigDecimal saldoInicial2;
    private BigDecimal saldoInicial3;
    private BigDecimal saldoInicial4;
    private BigDecimal saldoInicial5;
    private BigDecimal saldoInicial6;
    private BigDecimal saldoInicial7;
    private BigDecimal saldoInicial8;
    private BigDecimal saldoInicial9;
    private BigDecimal saldoInicial10;
    private BigDecimal saldoInicial11;
    private BigDecimal saldoInicial12;
    private BigDecimal saldoInicial13;
    /**
     * Uses the same 1 to 13 numbering as saldoInicial. Slot 3 here pairs with slot 3 of the other
     * three series only by number; nothing links them.
     */
    private BigDecimal valorCredito1;
    private BigDecimal valorCredito2;
    private BigDecimal valorCredito3;
    private BigDecimal valorCredito4;
    private BigDecimal valorCredito5;
    private BigDecimal valorCredito6;
    private BigDecimal valorCredito7;
    private BigDecimal valorCredito8;
    private BigDecimal valorCredito9;
    private BigDecimal valorCredito10;
    private BigDecimal valorCredito11;
    private BigDecimal valorCredito12;
    private BigDecimal valorCredito13;
    /**
     * Stored apart from the credits: a slot with credit 100.00 and debit 40.00 keeps both values,
     * and any net figure is left to callers.
     */
    private BigDecimal valorDebito1;
    private BigDecimal valorDebito2;
    private BigDecimal valorDebito3;
    private BigDecimal valorDebito4;
    private BigDecimal valorDebito5;
    private BigDecimal valorDebito6;
    private BigDecimal valorDebito7;
    private BigDecimal valorDebito8;
    private BigDecimal valorDebito9;
    private BigDecimal valorDebito10;
    private BigDecimal valorDebito11;
    private BigDecimal valorDebito12;
    private BigDecimal valorDebito13;
    /**
     * Independent of the other three series; if it is never set, all thirteen slots stay null.
     */
    private BigDecimal valorOrcado1;
    private BigDecimal valorOrcado2;
    private BigDecimal valorOrcado3;
    private BigDecimal valorOrcado4;
    private BigDecimal valorOrcado5;
    private BigDecimal valorOrcado6;
    private BigDecimal valorOrcado7;
    private BigDecimal valorOrcado8;
    private BigDecimal valorOrcado9;
    private BigDecimal valorOrcado10;
    private BigDecimal valorOrcado11;
    private BigDecimal valorOrcado12;
    private BigDecimal valorOrcado13;
    /**
     * idFilial, idExercicio and idContaContabil are plain Longs with no lookup behind them, and
     * none is checked for null.
     */
    private Long idFilial;
    private Long idExercicio;
    /** Codigo por extenso da conta contabil do saldo, preenchido na busca dos dados do balancete. */
    @BDTransient
    private String codigoExtenso;
    /** Conta contabil do saldo, preenchida na busca dos dados do balancete. */
    @BDTransient
    private ContaContabil conta;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdContaContabil() {
        return idContaContabil;
    }

    public void setIdContaContabil(Long valor) {
        idContaContabil = valor;
    }

    /**
     * Returns the stored reference. Because BigDecimal is immutable, callers cannot change the
     * balance through it and must call the setter instead.
     */
    public BigDecimal getSaldoFinalExercicio() {
        return saldoFinalExercicio;
    }

    public void setSaldoFinalExercicio(BigDecimal valor) {
        saldoFinalExercicio = valor;
    }

    public BigDecimal getSaldoContaAntesEncerramento() {
        return saldoContaAntesEncerramento;
    }

    public LocalDate getDataPrimeiraMovimentacao() {
        return dataPrimeiraMovimentacao;
    }

    public LocalDate getDataUltimaMovimentacao() {
        return dataUltimaMovimentacao;
    }

    /**
     * Compare returned values with compareTo, not equals: 10.0 and 10.00 are equal by compareTo
     * but not by equals, because their scales differ.
     */
    public BigDecimal getSaldoInicial1() {
        return saldoInicial1;
    }

    /**
     * Stores the value with its scale unchanged: setting 5 and reading it back gives 5, not 5.00.
     */
    public void setSaldoInicial1(BigDecimal valor) {
        saldoInicial1 = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    /**
     * idExercicio has no getter here, so the value cannot be read back through this type.
     */
    public void setIdExercicio(Long valor) {
        idExercicio = valor;
    }

    /**
     * No check against saldoFinalExercicio is made; null is accepted and clears the value.
     */
    public void setSaldoContaAntesEncerramento(BigDecimal valor) {
        saldoContaAntesEncerramento = valor;
    }

    public void setDataPrimeiraMovimentacao(LocalDate valor) {
        dataPrimeiraMovimentacao = valor;
    }

    public void setDataUltimaMovimentacao(LocalDate valor) {
        dataUltimaMovimentacao = valor;
    }

    /**
     * Null until set, as for slot 1. A loop that sums slots 1 to 13 with add must replace null
     * with BigDecimal.ZERO, or it stops with NullPointerException at the first empty slot, for
     * example at slot 2 when only slot 1 holds 100.00.
     */
    public BigDecimal getSaldoInicial2() {
        return saldoInicial2;
    }

    public void setSaldoInicial2(BigDecimal valor) {
        saldoInicial2 = valor;
    }

    public BigDecimal getSaldoInicial3() {
        return saldoInicial3;
    }

    public void setSaldoInicial3(BigDecimal valor) {
        saldoInicial3 = valor;
    }

    public BigDecimal getSaldoInicial4() {
        return saldoInicial4;
    }

    public void setSaldoInicial4(BigDecimal valor) {
        saldoInicial4 = valor;
    }

    public BigDecimal getSaldoInicial5() {
        return saldoInicial5;
    }

    public void setSaldoInicial5(BigDecimal valor) {
        saldoInicial5 = valor;
    }

    public BigDecimal getSaldoInicial6() {
        return saldoInicial6;
    }

    public void setSaldoInicial6(BigDecimal valor) {
        saldoInicial6 = valor;
    }

    public BigDecimal getSaldoInicial7() {
        return saldoInicial7;
    }

    public void setSaldoInicial7(BigDecimal valor) {
        saldoInicial7 = valor;
    }

    public BigDecimal getSaldoInicial8() {
        return saldoInicial8;
    }

    public void setSaldoInicial8(BigDecimal valor) {
        saldoInicial8 = valor;
    }

    public BigDecimal getSaldoInicial9() {
        return saldoInicial9;
    }

    public void setSaldoInicial9(BigDecimal valor) {
        saldoInicial9 = valor;
    }

    public BigDecimal getSaldoInicial10() {
        return saldoInicial10;
    }

    public void setSaldoInicial10(BigDecimal valor) {
        saldoInicial10 = valor;
    }

    public BigDecimal getSaldoInicial11() {
        return saldoInicial11;
    }

    public void setSaldoInicial11(BigDecimal valor) {
        saldoInicial11 = valor;
    }

    public BigDecimal getSaldoInicial12() {
        return saldoInicial12;
    }

    public void setSaldoInicial12(BigDecimal valor) {
        saldoInicial12 = valor;
    }

    /**
     * Last slot of the series. A loop that stops at 12 would miss it, since slot 13 has its own
     * named methods.
     */
    public BigDecimal getSaldoInicial13() {
        return saldoInicial13;
    }

    public void setSaldoInicial13(BigDecimal valor) {
        saldoInicial13 = valor;
    }

    /**
     * Read back as stored; nothing here sums credits across slots, so a total over slots 1 to 13
     * must be built by the caller.
     */
    public BigDecimal getValorCredito1() {
        return valorCredito1;
    }

    public void setValorCredito1(BigDecimal valor) {
        valorCredito1 = valor;
    }

    public BigDecimal getValorCredito2() {
        return valorCredito2;
    }

    public void setValorCredito2(BigDecimal valor) {
        valorCredito2 = valor;
    }

    public BigDecimal getValorCredito3() {
        return valorCredito3;
    }

    public void setValorCredito3(BigDecimal valor) {
        valorCredito3 = valor;
    }

    public BigDecimal getValorCredito4() {
        return valorCredito4;
    }

    public void setValorCredito4(BigDecimal valor) {
        valorCredito4 = valor;
    }

    public BigDecimal getValorCredito5() {
        return valorCredito5;
    }

    public void setValorCredito5(BigDecimal valor) {
        valorCredito5 = valor;
    }

    public BigDecimal getValorCredito6() {
        return valorCredito6;
    }

    public void setValorCredito6(BigDecimal valor) {
        valorCredito6 = valor;
    }

    public BigDecimal getValorCredito7() {
        return valorCredito7;
    }

    public void setValorCredito7(BigDecimal valor) {
        valorCredito7 = valor;
    }

    public BigDecimal getValorCredito8() {
        return valorCredito8;
    }

    public void setValorCredito8(BigDecimal valor) {
        valorCredito8 = valor;
    }

    public BigDecimal getValorCredito9() {
        return valorCredito9;
    }

    public void setValorCredito9(BigDecimal valor) {
        valorCredito9 = valor;
    }

    public BigDecimal getValorCredito10() {
        return valorCredito10;
    }

    public void setValorCredito10(BigDecimal valor) {
        valorCredito10 = valor;
    }

    public BigDecimal getValorCredito11() {
        return valorCredito11;
    }

    public void setValorCredito11(BigDecimal valor) {
        valorCredito11 = valor;
    }

    public BigDecimal getValorCredito12() {
        return valorCredito12;
    }

    public void setValorCredito12(BigDecimal valor) {
        valorCredito12 = valor;
    }

    /**
     * Ends the credit series; as with saldoInicial13, it is a separate method that a loop stopping
     * at 12 would skip.
     */
    public BigDecimal getValorCredito13() {
        return valorCredito13;
    }

    public void setValorCredito13(BigDecimal valor) {
        valorCredito13 = valor;
    }

    /**
     * Debit slot 1, stored apart from valorCredito1; both can be non-null for the same slot.
     */
    public BigDecimal getValorDebito1() {
        return valorDebito1;
    }

    public void setValorDebito1(BigDecimal valor) {
        valorDebito1 = valor;
    }

    public BigDecimal getValorDebito2() {
        return valorDebito2;
    }

    public void setValorDebito2(BigDecimal valor) {
        valorDebito2 = valor;
    }

    public BigDecimal getValorDebito3() {
        return valorDebito3;
    }

    public void setValorDebito3(BigDecimal valor) {
        valorDebito3 = valor;
    }

    public BigDecimal getValorDebito4() {
        return valorDebito4;
    }

    public void setValorDebito4(BigDecimal valor) {
        valorDebito4 = valor;
    }

    public BigDecimal getValorDebito5() {
        return valorDebito5;
    }

    public void setValorDebito5(BigDecimal valor) {
        valorDebito5 = valor;
    }

    public BigDecimal getValorDebito6() {
        return valorDebito6;
    }

    public void setValorDebito6(BigDecimal valor) {
        valorDebito6 = valor;
    }

    public BigDecimal getValorDebito7() {
        return valorDebito7;
    }

    public void setValorDebito7(BigDecimal valor) {
        valorDebito7 = valor;
    }

    public BigDecimal getValorDebito8() {
        return valorDebito8;
    }

    public void setValorDebito8(BigDecimal valor) {
        valorDebito8 = valor;
    }

    public BigDecimal getValorDebito9() {
        return valorDebito9;
    }

    public void setValorDebito9(BigDecimal valor) {
        valorDebito9 = valor;
    }

    public BigDecimal getValorDebito10() {
        return valorDebito10;
    }

    public void setValorDebito10(BigDecimal valor) {
        valorDebito10 = valor;
    }

    public BigDecimal getValorDebito11() {
        return valorDebito11;
    }

    public void setValorDebito11(BigDecimal valor) {
        valorDebito11 = valor;
    }

    public BigDecimal getValorDebito12() {
        return valorDebito12;
    }

    public void setValorDebito12(BigDecimal valor) {
        valorDebito12 = valor;
    }

    /**
     * Ends the debit series and has the same null-until-set rule as every other slot.
     */
    public BigDecimal getValorDebito13() {
        return valorDebito13;
    }

    public void setValorDebito13(BigDecimal valor) {
        valorDebito13 = valor;
    }

    /**
     * Read and written only by callers; no method here compares these values with the credit or
     * debit slots.
     */
    public BigDecimal getValorOrcado1() {
        return valorOrcado1;
    }

    public void setValorOrcado1(BigDecimal valor) {
        valorOrcado1 = valor;
    }

    public BigDecimal getValorOrcado2() {
        return valorOrcado2;
    }

    public void setValorOrcado2(BigDecimal valor) {
        valorOrcado2 = valor;
    }

    public BigDecimal getValorOrcado3() {
        return valorOrcado3;
    }

    public void setValorOrcado3(BigDecimal valor) {
        valorOrcado3 = valor;
    }

    public BigDecimal getValorOrcado4() {
        return valorOrcado4;
    }

    public void setValorOrcado4(BigDecimal valor) {
        valorOrcado4 = valor;
    }

    public BigDecimal getValorOrcado5() {
        return valorOrcado5;
    }

    public void setValorOrcado5(BigDecimal valor) {
        valorOrcado5 = valor;
    }

    public BigDecimal getValorOrcado6() {
        return valorOrcado6;
    }

    public void setValorOrcado6(BigDecimal valor) {
        valorOrcado6 = valor;
    }

    public BigDecimal getValorOrcado7() {
        return valorOrcado7;
    }

    public void setValorOrcado7(BigDecimal valor) {
        valorOrcado7 = valor;
    }

    public BigDecimal getValorOrcado8() {
        return valorOrcado8;
    }

    public void setValorOrcado8(BigDecimal valor) {
        valorOrcado8 = valor;
    }

    public BigDecimal getValorOrcado9() {
        return valorOrcado9;
    }

    public void setValorOrcado9(BigDecimal valor) {
        valorOrcado9 = valor;
    }

    public BigDecimal getValorOrcado10() {
        return valorOrcado10;
    }

    public void setValorOrcado10(BigDecimal valor) {
        valorOrcado10 = valor;
    }

    public BigDecimal getValorOrcado11() {
        return valorOrcado11;
    }

    public void setValorOrcado11(BigDecimal valor) {
        valorOrcado11 = valor;
    }

    public BigDecimal getValorOrcado12() {
        return valorOrcado12;
    }

    public void setValorOrcado12(BigDecimal valor) {
        valorOrcado12 = valor;
    }

    /**
     * Last slot of the valorOrcado series, reached only by its own named methods.
     */
    public BigDecimal getValorOrcado13() {
        return valorOrcado13;
    }

    public void setValorOrcado13(BigDecimal valor) {
        valorOrcado13 = valor;
    }

    /**
     * A separate copy from conta.getCodigoExtenso(): setting conta does not fill this field, so
     * both must be set when the balance is loaded.
     */
    public String getCodigoExtenso() {
        return codigoExtenso;
    }

    public void setCodigoExtenso(String valor) {
        codigoExtenso = valor;
    }

    /**
     * Null unless setConta was called, so code calling methods on the returned object must handle
     * a saldo built without the account.
     */
    public ContaContabil getConta() {
        return conta;
    }

    /**
     * Stores the reference itself, so later changes to that ContaContabil object show through
     * getConta.
     */
    public void setConta(ContaContabil valor) {
        conta = valor;
    }
}
