/*
 * Accumulates the period totals for record M600 and turns them into one layout line. Callers feed
 * the non-cumulative and cumulative amounts through the set and soma methods. The payable figures
 * are not stored: getters recompute them from those fields each time they are read. getLayout
 * writes the stored and derived values in a fixed order, so every figure it outputs reflects the
 * fields as they stand at that moment. The two maps hold child M610 and M605 records, and setting
 * either one replaces the whole map.
 */
package br.telnerio.commons.sped.contribuicoes.blocom;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoMPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

@RegistroSpedFiscalAnotacao(registro = "M600", descricao = "CONSOLIDAÇÃO DA CONTRIBUIÇÃO PARA A SEGURIDADE SOCIAL - COFINS DO PERÍODO")
public class RegistroM600 extends RegistroSped implements RegistroBlocoMPisCofins {

    /**
     * Starts at zero, as do the other totals below, so the soma methods can add to them without a
     * null check; a null passed to a setter would break later additions and the derived getters
     * that read the field.
     */
    private BigDecimal valorTotalContribuicaoNC = BigDecimal.ZERO;
    private BigDecimal valorTotalCreditoDescontado = BigDecimal.ZERO;
    private BigDecimal valorTotalCreditoDescontadoAnterior = BigDecimal.ZERO;
    private BigDecimal valorRetidoNC = BigDecimal.ZERO;
    private BigDecimal valorOutrasDeducoesNC = BigDecimal.ZERO;
    private BigDecimal valorTotalContribuicaoCumulativaPeriodo = BigDecimal.ZERO;
    private BigDecimal valorTotalRetidoFonteCumulativo = BigDecimal.ZERO;
    private BigDecimal valorOutrasDeducoesCumulativo = BigDecimal.ZERO;

    private Map<String, RegistroM610> registroM610 = new HashMap<>();
    private HashMap<Integer, RegistroM605> RegistroM605 = new HashMap<>();

    public HashMap<Integer, RegistroM605> getRegistroM605() {
        return RegistroM605;
    }

    public void setRegistroM605(HashMap<Integer, RegistroM605> RegistroM605) {
        this.RegistroM605 = RegistroM605;
    }

    public BigDecimal getValorTotalContribuicaoNC() {
        return valorTotalContribuicaoNC;
    }

    public void setValorTotalContribuicaoNC(BigDecimal valor) {
        this.valorTotalContribuicaoNC = valor;
    }

    public void somaValorTotalContribuicaoNC(BigDecimal valor) {
        this.valorTotalContribuicaoNC = this.valorTotalContribuicaoNC.add(valor);
    }

    public BigDecimal getValorTotalCreditoDescontado() {
        return valorTotalCreditoDescontado;
    }

    public void setValorTotalCreditoDescontado(BigDecimal valor) {
        this.valorTotalCreditoDescontado = valor;
    }

    public BigDecimal getValorTotalCreditoDescontadoAnterior() {
        return valorTotalCreditoDescontadoAnterior;
    }

    public void setValorTotalCreditoDescontadoAnterior(BigDecimal valor) {
        this.valorTotalCreditoDescontadoAnterior = valor;
    }

    /**
     * Subtracts both credit totals from the non-cumulative contribution and clamps a negative
     * result to zero: a contribution of 1000 with credits of 700 and 400 gives -100, which is
     * reported as 0.
     */
    public BigDecimal getValorTotalContribuicaoNCDevida() {
        BigDecimal r = getValorTotalContribuicaoNC().subtract(getValorTotalCreditoDescontado()).subtract(getValorTotalCreditoDescontadoAnterior());

        if (r.compareTo(BigDecimal.ZERO) < 0) {
            r = BigDecimal.ZERO;
        }

        return r;
    }

    public BigDecimal getValorRetidoNC() {
        return valorRetidoNC;
    }

    public void somaValorRetidoNC(BigDecimal valor) {
        this.valorRetidoNC = this.valorRetidoNC.add(valor);
    }

    public BigDecimal getValorOutrasDeducoesNC() {
        return valorOutrasDeducoesNC;
    }

    public void somaValorOutrasDeducoesNC(BigDecimal valor) {
        this.valorOutrasDeducoesNC = this.valorOutrasDeducoesNC.add(valor);
    }

    /**
     * Starts from the clamped due amount but does not clamp again, so withholdings and other
     * deductions can take it below zero: due 0, retained 50 and other deductions 10 give -60.
     */
    public BigDecimal getValorContribuicaoNCARecolherPagar() {
        return getValorTotalContribuicaoNCDevida().subtract(getValorRetidoNC()).subtract(getValorOutrasDeducoesNC());
    }

    public BigDecimal getValorTotalContribuicaoCumulativaPeriodo() {
        return valorTotalContribuicaoCumulativaPeriodo;
    }

    public void setValorTotalContribuicaoCumulativaPeriodo(BigDecimal valor) {
        this.valorTotalContribuicaoCumulativaPeriodo = valor;
    }

    public void somaValorTotalContribuicaoCumulativaPeriodo(BigDecimal valor) {
        this.valorTotalContribuicaoCumulativaPeriodo = this.valorTotalContribuicaoCumulativaPeriodo.add(valor);
    }

    public BigDecimal getValorTotalRetidoFonteCumulativo() {
        return valorTotalRetidoFonteCumulativo;
    }

    public void somaValorTotalRetidoFonteCumulativo(BigDecimal valor) {
        this.valorTotalRetidoFonteCumulativo = this.valorTotalRetidoFonteCumulativo.add(valor);
    }

    public BigDecimal getValorOutrasDeducoesCumulativo() {
        return valorOutrasDeducoesCumulativo;
    }

    public void somaValorOutrasDeducoesCumulativo(BigDecimal valor) {
        this.valorOutrasDeducoesCumulativo = this.valorOutrasDeducoesCumulativo.add(valor);
    }

    /**
     * Unlike the non-cumulative side, no step here is clamped: a period total of 500 minus 80
     * withheld and 20 other deductions gives 400, and larger deductions give a negative value.
     */
    public BigDecimal getValorContribuicaoCumulativaARecolherPagar() {
        return getValorTotalContribuicaoCumulativaPeriodo()
                .subtract(getValorTotalRetidoFonteCumulativo())
                .subtract(getValorOutrasDeducoesCumulativo());
    }

    /**
     * Adds the two payable parts as computed, so a negative part lowers the total: cumulative 400
     * and non-cumulative -60 give 340.
     */
    public BigDecimal getValorTotalRecolherPagarPeriodo() {
        return getValorContribuicaoCumulativaARecolherPagar().add(getValorContribuicaoNCARecolherPagar());
    }

    public Map<String, RegistroM610> getRegistroM610() {
        return registroM610;
    }

    public void setRegistroM610(Map<String, RegistroM610> registroM610) {
        this.registroM610 = registroM610;
    }

    /**
     * Writes the register code, then twelve amounts, each with precision argument 2. Four of them
     * come from the derived getters: the due amount, both payable amounts and their sum. Their
     * values therefore depend on the stored fields at call time, not on anything kept. Changing
     * this order changes the column layout of the output line.
     */
    @Override
    public String getLayout() {
        appendString(this.getSb(), this.getRegistro());
        appendNumero(this.getSb(), this.getValorTotalContribuicaoNC(),2);
        appendNumero(this.getSb(), this.getValorTotalCreditoDescontado(),2);
        appendNumero(this.getSb(), this.getValorTotalCreditoDescontadoAnterior(),2);
        appendNumero(this.getSb(), this.getValorTotalContribuicaoNCDevida(),2);
        appendNumero(this.getSb(), this.getValorRetidoNC(),2);
        appendNumero(this.getSb(), this.getValorOutrasDeducoesNC(),2);
        appendNumero(this.getSb(), this.getValorContribuicaoNCARecolherPagar(),2);
        appendNumero(this.getSb(), this.getValorTotalContribuicaoCumulativaPeriodo(),2);
        appendNumero(this.getSb(), this.getValorTotalRetidoFonteCumulativo(),2);
        appendNumero(this.getSb(), this.getValorOutrasDeducoesCumulativo(),2);
        appendNumero(this.getSb(), this.getValorContribuicaoCumulativaARecolherPagar(),2);
        appendNumero(this.getSb(), this.getValorTotalRecolherPagarPeriodo(),2);

        appendFim(this.getSb());
        return this.getSb().toString();
    }
}
