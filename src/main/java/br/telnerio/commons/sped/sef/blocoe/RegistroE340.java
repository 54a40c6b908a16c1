/*
 * Collects the ICMS balance figures for one E340 line, derives credit and debit totals and the
 * resulting balances from them, and renders the whole record. The sixteen stored amounts start at
 * zero and change only through their soma methods; every derived value is recomputed from the
 * current sums on each call, so nothing needs refreshing after an addition. The credit and debit
 * totals feed the two balance getters, the debtor balance becomes the normal ICMS to pay, and that
 * opens the total for the state, which getLayout writes alongside the stored figures.
 */
package br.telnerio.commons.sped.sef.blocoe;

import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;
import br.telnerio.commons.sped.sef.interfaces.RegistroSefBlocoE;

import java.math.BigDecimal;

/**
 * Classe do Registro E340 - SALDOS DA APURAÇÃO DO ICMS
 */
@RegistroSefAnotacao(registro = "E340", descricao = "SALDOS DA APURAÇÃO DO ICMS")
public class RegistroE340 extends RegistroSef implements RegistroSefBlocoE {

    public static final long serialVersionUID = 7195122961609762609L;

    /**
     * First of the seven amounts summed by getValorTotalCreditos; like all sixteen stored fields
     * it starts at zero, so the sums and derived totals work before any soma call.
     */
    private BigDecimal valorCreditoIcmsEntradas = BigDecimal.ZERO;

    private BigDecimal valorCreditoIcmsSTEntradas = BigDecimal.ZERO;

    private BigDecimal valorCreditoIcmsSTFonte = BigDecimal.ZERO;

    private BigDecimal valorCreditoIcmsSTAntecipacao = BigDecimal.ZERO;

    private BigDecimal valorOutrosCreditos = BigDecimal.ZERO;

    /**
     * This reversal is summed on the credit side in getValorTotalCreditos and written among the
     * credit columns.
     */
    private BigDecimal valorEstornoDebitos = BigDecimal.ZERO;

    private BigDecimal valorSaldoCredorPeriodoAnterior = BigDecimal.ZERO;

    private BigDecimal valorDebitoSaidas = BigDecimal.ZERO;

    private BigDecimal valorOutrosDebitos = BigDecimal.ZERO;

    /**
     * Reversal of credits counts on the debit side in getValorTotalDebitos, mirroring
     * valorEstornoDebitos on the credit side.
     */
    private BigDecimal valorEstornoCreditos = BigDecimal.ZERO;

    /**
     * This and the next four amounts take no part in the balance; they are only added on top of
     * the debtor balance in getValorTotalRecolherEstado.
     */
    private BigDecimal valorIcmsSTEntrada = BigDecimal.ZERO;

    private BigDecimal valorIcmsSTAntecipacao = BigDecimal.ZERO;

    private BigDecimal valorIcmsSTSaidaEstado = BigDecimal.ZERO;

    private BigDecimal valorIcmsImportacao = BigDecimal.ZERO;

    private BigDecimal valorOutrasEstado = BigDecimal.ZERO;

    /**
     * Written as the record's last amount but left out of every total computed in this class.
     */
    private BigDecimal valorIcmsSTOutrosEstados = BigDecimal.ZERO;

    /**
     * @return BigDecimal
     */
    public BigDecimal getValorCreditoIcmsEntradas() {
        return valorCreditoIcmsEntradas;
    }

    /**
     * @param valorCreditoIcmsEntradas
     */
    public void somaValorCreditoIcmsEntradas(final BigDecimal valorCreditoIcmsEntradas) {
        // Assigning back is required because BigDecimal.add returns a new value; the this.
        // prefixes matter because the parameter shadows the field, and a null argument throws
        // NullPointerException before the total changes.
        this.valorCreditoIcmsEntradas = this.valorCreditoIcmsEntradas.add(valorCreditoIcmsEntradas);
    }

    /**
     * @return BigDecimal
     */
    public BigDecimal getValorCreditoIcmsSTEntradas() {
        return valorCreditoIcmsSTEntradas;
    }

    /**
     * @param valorCreditoIcmsSTEntradas
     */
    public void somaValorCreditoIcmsSTEntradas(final BigDecimal valorCreditoIcmsSTEntradas) {
        this.valorCreditoIcmsSTEntradas = this.valorCreditoIcmsSTEntradas.add(valorCreditoIcmsSTEntradas);
    }

    /**
     * @return BigDecimal
     */
    public BigDecimal getValorCreditoIcmsSTFonte() {
        return valorCreditoIcmsSTFonte;
    }

    /**
     * @param valorCreditoIcmsSTFonte
     */
    public void somaValorCreditoIcmsSTFonte(final BigDecimal valorCreditoIcmsSTFonte) {
        this.valorCreditoIcmsSTFonte = this.valorCreditoIcmsSTFonte.add(valorCreditoIcmsSTFonte);
    }

    /**
     * @return BigDecimal
     */
    public BigDecimal getValorCreditoIcmsSTAntecipacao() {
        return valorCreditoIcmsSTAntecipacao;
    }

    /**
     * @param valorCreditoIcmsSTAntecipacao
     */
    public void somaValorCreditoIcmsSTAntecipacao(final BigDecimal valorCreditoIcmsSTAntecipacao) {
        this.valorCreditoIcmsSTAntecipacao = this.valorCreditoIcmsSTAntecipacao.add(valorCreditoIcmsSTAntecipacao);
    }

    /**
     * @return BigDecimal
     */
    public BigDecimal getValorOutrosCreditos() {
        return valorOutrosCreditos;
    }

    /**
     * @param valorOutrosCreditos
     */
    public void somaValorOutrosCreditos(final BigDecimal valorOutrosCreditos) {
        this.valorOutrosCreditos = this.valorOutrosCreditos.add(valorOutrosCreditos);
    }

    /**
     * @return BigDecimal
     */
    public BigDecimal getValorEstornoCreditos() {
        return valorEstornoCreditos;
    }

    /**
     * @param valorEstornoCreditos
     */
    public void somaValorEstornoCreditos(final BigDecimal valorEstornoCreditos) {
        this.valorEstornoCreditos = this.valorEstornoCreditos.add(valorEstornoCreditos);
    }

    /**
     * @return BigDecimal
     */
    public BigDecimal getValorSaldoCredorPeriodoAnterior() {
        return valorSaldoCredorPeriodoAnterior;
    }

    /**
     * @param valorSaldoCredorPeriodoAnterior
     */
    public void somaValorSaldoCredorPeriodoAnterior(final BigDecimal valorSaldoCredorPeriodoAnterior) {
        this.valorSaldoCredorPeriodoAnterior = this.valorSaldoCredorPeriodoAnterior.add(valorSaldoCredorPeriodoAnterior);
    }

    /**
     * @return BigDecimal
     */
    public BigDecimal getValorDebitoSaidas() {
        return valorDebitoSaidas;
    }

    /**
     * @param valorDebitoSaidas
     */
    public void somaValorDebitoSaidas(final BigDecimal valorDebitoSaidas) {
        this.valorDebitoSaidas = this.valorDebitoSaidas.add(valorDebitoSaidas);
    }

    /**
     * @return BigDecimal
     */
    public BigDecimal getValorOutrosDebitos() {
        return valorOutrosDebitos;
    }

    /**
     * @param valorOutrosDebitos
     */
    public void somaValorOutrosDebitos(final BigDecimal valorOutrosDebitos) {
        this.valorOutrosDebitos = this.valorOutrosDebitos.add(valorOutrosDebitos);
    }

    /**
     * @return BigDecimal
     */
    public BigDecimal getValorEstornoDebitos() {
        return valorEstornoDebitos;
    }

    /**
     * @param valorEstornoDebitos
     */
    public void somaValorEstornoDebitos(final BigDecimal valorEstornoDebitos) {
        this.valorEstornoDebitos = this.valorEstornoDebitos.add(valorEstornoDebitos);
    }

    /**
     * @return BigDecimal
     */
    public BigDecimal getValorIcmsSTEntrada() {
        return valorIcmsSTEntrada;
    }

    /**
     * @param valorIcmsSTEntrada
     */
    public void somaValorIcmsSTEntrada(final BigDecimal valorIcmsSTEntrada) {
        this.valorIcmsSTEntrada = this.valorIcmsSTEntrada.add(valorIcmsSTEntrada);
    }

    /**
     * @return BigDecimal
     */
    public BigDecimal getValorIcmsSTAntecipacao() {
        return valorIcmsSTAntecipacao;
    }

    /**
     * @param valorIcmsSTAntecipacao
     */
    public void somaValorIcmsSTAntecipacao(final BigDecimal valorIcmsSTAntecipacao) {
        this.valorIcmsSTAntecipacao = this.valorIcmsSTAntecipacao.add(valorIcmsSTAntecipacao);
    }

    /**
     * @return BigDecimal
     */
    public BigDecimal getValorIcmsSTSaidaEstado() {
        return valorIcmsSTSaidaEstado;
    }

    /**
     * @param valorIcmsSTSaidaEstado
     */
    public void somaValorIcmsSTSaidaEstado(final BigDecimal valorIcmsSTSaidaEstado) {
        this.valorIcmsSTSaidaEstado = this.valorIcmsSTSaidaEstado.add(valorIcmsSTSaidaEstado);
    }

    /**
     * @return BigDecimal
     */
    public BigDecimal getValorIcmsImportacao() {
        return valorIcmsImportacao;
    }

    /**
     * @param valorIcmsImportacao
     */
    public void somaValorIcmsImportacao(final BigDecimal valorIcmsImportacao) {
        this.valorIcmsImportacao = this.valorIcmsImportacao.add(valorIcmsImportacao);
    }

    /**
     * @return BigDecimal
     */
    public BigDecimal getValorOutrasEstado() {
        return valorOutrasEstado;
    }

    /**
     * @param valorOutrasEstado
     */
    public void somaValorOutrasEstado(final BigDecimal valorOutrasEstado) {
        this.valorOutrasEstado = this.valorOutrasEstado.add(valorOutrasEstado);
    }

    /**
     * @return BigDecimal
     */
    public BigDecimal getValorIcmsSTOutrosEstados() {
        return valorIcmsSTOutrosEstados;
    }

    /**
     * @param valorIcmsSTOutrosEstados
     */
    public void somaValorIcmsSTOutrosEstados(final BigDecimal valorIcmsSTOutrosEstados) {
        this.valorIcmsSTOutrosEstados = this.valorIcmsSTOutrosEstados.add(valorIcmsSTOutrosEstados);
    }

    /**
     * @return BigDecimal
     */
    public BigDecimal getValorTotalCreditos() {
        // Sums the seven credit-side amounts, including reversed debits and the credit balance
        // carried from the previous period, e.g. 100 + 0 + 0 + 0 + 5 + 0 + 20 = 125.
        return valorCreditoIcmsEntradas.add(valorCreditoIcmsSTEntradas).add(valorCreditoIcmsSTFonte).add(
                valorCreditoIcmsSTAntecipacao).add(valorOutrosCreditos).add(valorEstornoDebitos).add(
                valorSaldoCredorPeriodoAnterior);
    }

    /**
     * @return BigDecimal
     */
    public BigDecimal getValorTotalDebitos() {
        // Sums the three debit-side amounts: outgoing debits, other debits and reversed credits,
        // e.g. 150 + 10 + 0 = 160.
        return valorDebitoSaidas.add(valorOutrosDebitos).add(valorEstornoCreditos);
    }

    /**
     * @return BigDecimal
     */
    public BigDecimal getValorSaldoCredorATransportar() {
        // With the numbers above, 125 − 160 = −35, which fails the test below and yields zero; a
        // surplus such as 200 − 160 = 40 is returned as is.
        final BigDecimal total = getValorTotalCreditos().subtract(getValorTotalDebitos());
        // compareTo is used rather than equals, so a zero of any scale counts as zero; when
        // credits equal debits the zero difference itself is returned.
        if (total.compareTo(BigDecimal.ZERO) >= 0) {
            return total;
        }
        return BigDecimal.ZERO;

    }

    /**
     * @return BigDecimal
     */
    public BigDecimal getValorSaldoDevedor() {
        // Mirrors the credit balance with the subtraction reversed, so at most one of the two
        // balances is positive: the −35 case above gives 35 here, and both are zero when the
        // totals match.
        final BigDecimal total = getValorTotalDebitos().subtract(getValorTotalCreditos());
        if (total.compareTo(BigDecimal.ZERO) >= 0) {
            return total;
        }
        return BigDecimal.ZERO;
    }

    /**
     * @return BigDecimal
     */
    public BigDecimal getValorIcmsNormalRecolher() {
        // The normal ICMS to pay is exactly the debtor balance; this method subtracts no
        // deductions from it.
        return getValorSaldoDevedor();
    }

    /**
     * @return BigDecimal
     */
    public BigDecimal getValorTotalRecolherEstado() {
        // Starts from the debtor balance and adds the five state amounts, leaving out
        // valorIcmsSTOutrosEstados, e.g. 35 + 4 + 0 + 6 + 0 + 0 = 45.
        return getValorIcmsNormalRecolher().add(valorIcmsSTEntrada).add(valorIcmsSTAntecipacao).add(valorIcmsSTSaidaEstado)
                .add(valorIcmsImportacao).add(valorOutrasEstado);
    }

    @Override
    public String getLayout() {
        // Columns follow the layout order, with each derived total placed right after the amounts
        // it sums; totals are recomputed at this point, so the record reflects every soma call
        // made before getLayout.
        appendString(getSb(), getRegistro());
        appendNumero(getSb(), getValorCreditoIcmsEntradas(), 2);
        appendNumero(getSb(), getValorCreditoIcmsSTEntradas(), 2);
        appendNumero(getSb(), getValorCreditoIcmsSTFonte(), 2);
        appendNumero(getSb(), getValorCreditoIcmsSTAntecipacao(), 2);
        appendNumero(getSb(), getValorOutrosCreditos(), 2);
        appendNumero(getSb(), getValorEstornoDebitos(), 2);
        appendNumero(getSb(), getValorSaldoCredorPeriodoAnterior(), 2);
        // Computed from the same seven fields just written, so the written total always equals
        // their sum.
        appendNumero(getSb(), getValorTotalCreditos(), 2);

        appendNumero(getSb(), getValorDebitoSaidas(), 2);
        appendNumero(getSb(), getValorOutrosDebitos(), 2);
        appendNumero(getSb(), getValorEstornoCreditos(), 2);
        appendNumero(getSb(), getValorTotalDebitos(), 2);

        appendNumero(getSb(), getValorSaldoCredorATransportar(), 2);
        appendNumero(getSb(), getValorSaldoDevedor(), 2);

        // A column written as a constant zero; no field or method of this class feeds it.
        appendNumero(getSb(), BigDecimal.ZERO, 2);
        appendNumero(getSb(), getValorIcmsNormalRecolher(), 2);

        // These five state amounts are followed by their sum, which also includes the normal ICMS
        // written just above them.
        appendNumero(getSb(), getValorIcmsSTEntrada(), 2);
        appendNumero(getSb(), getValorIcmsSTAntecipacao(), 2);
        appendNumero(getSb(), getValorIcmsSTSaidaEstado(), 2);
        appendNumero(getSb(), getValorIcmsImportacao(), 2);
        appendNumero(getSb(), getValorOutrasEstado(), 2);
        appendNumero(getSb(), getValorTotalRecolherEstado(), 2);

        // Last column, appended after the state total that does not include it.
        appendNumero(getSb(), getValorIcmsSTOutrosEstados(), 2);
        appendFim(getSb());
        return getSb().toString();
    }
}
