/*
 * Holds one account's row in a trial balance: a link to a SaldoContabil plus running totals for
 * opening balance, credit, debit, movement, budget and closing balance. soma adds one month's
 * figure from the linked SaldoContabil into one of these totals, chosen by field name through
 * reflection, so a caller totals a period by calling it once per month and field. getConta and
 * getCodigoExtenso fall back to the linked SaldoContabil while their own field is null.
 */
package br.telnerio.commons.domain.pojo.contabil;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.util.List;
import java.lang.reflect.Field;

public class SaldoContabilBalancete extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private ContaContabil conta;
    private boolean possuiFilhos;
    /**
     * Starts as a fresh SaldoContabil, so the getter fallbacks and soma work at once; setting it
     * to null turns both fallbacks off and makes soma do nothing.
     */
    private SaldoContabil saldoContabil = new SaldoContabil();
    private BigDecimal saldoInicialAcumulado = BigDecimal.ZERO;
    private BigDecimal valorCreditoAcumulado = BigDecimal.ZERO;
    private BigDecimal valorDebitoAcumulado = BigDecimal.ZERO;
    @BDTransient
    private BigDecimal movimentoAcumulado = BigDecimal.ZERO;
    private BigDecimal valorOrcadoAcumulado = BigDecimal.ZERO;
    private BigDecimal saldoFinalAcumulado = BigDecimal.ZERO;
    private String codigoExtenso;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    /** Conta do balancete (a do saldo contabil, quando nao informada). */
    public ContaContabil getConta() {
        // The fallback applies only while conta is null; once setConta gets a value, the linked
        // saldo's account is ignored even if it differs.
        if (conta == null && saldoContabil != null) {
            return saldoContabil.getConta();
        }
        return conta;
    }

    public void setConta(ContaContabil valor) {
        conta = valor;
    }

    public boolean isPossuiFilhos() {
        return possuiFilhos;
    }

    public void setPossuiFilhos(boolean valor) {
        possuiFilhos = valor;
    }

    public SaldoContabil getSaldoContabil() {
        return saldoContabil;
    }

    public void setSaldoContabil(SaldoContabil valor) {
        saldoContabil = valor;
    }

    public BigDecimal getSaldoInicialAcumulado() {
        return saldoInicialAcumulado;
    }

    public BigDecimal getValorCreditoAcumulado() {
        return valorCreditoAcumulado;
    }

    public BigDecimal getValorDebitoAcumulado() {
        return valorDebitoAcumulado;
    }

    public BigDecimal getMovimentoAcumulado() {
        return movimentoAcumulado;
    }

    public BigDecimal getValorOrcadoAcumulado() {
        return valorOrcadoAcumulado;
    }

    public BigDecimal getSaldoFinalAcumulado() {
        return saldoFinalAcumulado;
    }

    /** Codigo por extenso da conta do balancete (o do saldo contabil, quando nao informado). */
    public String getCodigoExtenso() {
        if (codigoExtenso == null && saldoContabil != null) {
            return saldoContabil.getCodigoExtenso();
        }
        return codigoExtenso;
    }

    public void setCodigoExtenso(String valor) {
        codigoExtenso = valor;
    }

    /**
     * Soma ao campo acumulado do balancete o valor do campo do mes informado no saldo contabil
     * (o nome do campo do saldo e o nome base seguido do numero do mes).
     */
    public void soma(Integer mes, String campoSaldo, String campoAcumulado) {
        // With no saldo or no month there is nothing to add, so the total is left as it is and no
        // exception is thrown.
        if (saldoContabil == null || mes == null) {
            return;
        }
        try {
            // The source field name is built by appending the month number, e.g. base "x" with mes
            // 3 looks up "x3"; getDeclaredField only sees fields declared on SaldoContabil itself,
            // not inherited ones.
            Field origem = SaldoContabil.class.getDeclaredField(campoSaldo + mes);
            // The target must be a field of this class, e.g. "valorDebitoAcumulado"; both fields
            // must hold BigDecimal, or the casts below throw ClassCastException, which is not
            // caught.
            Field destino = SaldoContabilBalancete.class.getDeclaredField(campoAcumulado);
            origem.setAccessible(true);
            destino.setAccessible(true);
            BigDecimal valor = (BigDecimal) origem.get(saldoContabil);
            BigDecimal acumulado = (BigDecimal) destino.get(this);
            // Null on either side counts as zero, e.g. a total of 10.00 plus a month value of 2.50
            // gives 12.50, and a null total plus 2.50 gives 2.50.
            destino.set(this, (acumulado == null ? BigDecimal.ZERO : acumulado).add(valor == null ? BigDecimal.ZERO : valor));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // A wrong field name or a month with no matching field surfaces as an unchecked
            // IllegalStateException wrapping the reflection error.
            throw new IllegalStateException(e);
        }
    }

    public void setSaldoFinalAcumulado(BigDecimal valor) {
        saldoFinalAcumulado = valor;
    }

    public void setMovimentoAcumulado(BigDecimal valor) {
        movimentoAcumulado = valor;
    }

    public void setSaldoInicialAcumulado(BigDecimal valor) {
        saldoInicialAcumulado = valor;
    }

    public void setValorDebitoAcumulado(BigDecimal valor) {
        valorDebitoAcumulado = valor;
    }

    public void setValorCreditoAcumulado(BigDecimal valor) {
        valorCreditoAcumulado = valor;
    }

    public void setValorOrcadoAcumulado(BigDecimal valor) {
        valorOrcadoAcumulado = valor;
    }
}
