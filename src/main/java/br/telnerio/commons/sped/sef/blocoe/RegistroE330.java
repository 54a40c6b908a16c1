/*
 * Accumulates the running totals of one E330 line and renders them as a single delimited record.
 * Callers set the indicator and feed each amount through its soma method, which replaces the field
 * with field plus argument, so every total starts at zero and the order of additions does not
 * change the result. getLayout then writes the register code, the indicator and the twelve amounts
 * in a fixed order through the inherited append helpers and the builder returned by getSb(), then
 * calls appendFim.
 */
package br.telnerio.commons.sped.sef.blocoe;

import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;
import br.telnerio.commons.sped.sef.interfaces.RegistroSefBlocoE;

import java.math.BigDecimal;

/**
 * Classe do Registro E330 - TOTALIZAÇÃO DAS APURAÇÕES DO ICMS
 */
@RegistroSefAnotacao(registro = "E330", descricao = "TOTALIZAÇÃO DAS APURAÇÕES DO ICMS")
public class RegistroE330 extends RegistroSef implements RegistroSefBlocoE {

    /**
     * Fixed serialization id; changing it makes previously serialized instances of this class
     * unreadable.
     */
    public static final long serialVersionUID = -8160588568600570932L;

    /**
     * Written right after the register code as a plain value; it stays 0 unless setIndicadorResumo
     * is called, and no range is checked here.
     */
    private int indicadorResumo;

    /**
     * Every amount starts at BigDecimal.ZERO rather than null, so the first soma call has
     * something to add to and getLayout never receives a null amount; e.g. calls with 10.00, 5.50
     * and -2.00 leave 13.50.
     */
    private BigDecimal valorContabil = BigDecimal.ZERO;
    private BigDecimal valorTributadoPeloIss = BigDecimal.ZERO;
    private BigDecimal valorBaseIcms = BigDecimal.ZERO;
    private BigDecimal valorIcms = BigDecimal.ZERO;
    private BigDecimal valorIcmsSTRegistrado = BigDecimal.ZERO;
    private BigDecimal valorIcmsSTEntrada = BigDecimal.ZERO;
    private BigDecimal valorIcmsSTRetido = BigDecimal.ZERO;
    private BigDecimal valorIcmsSTSaidaInterno = BigDecimal.ZERO;
    private BigDecimal valorIcmsSTSaidaOutrosEstados = BigDecimal.ZERO;
    private BigDecimal valorIcmsAntecipado = BigDecimal.ZERO;
    private BigDecimal valorIcmsIsentoNaoTributado = BigDecimal.ZERO;
    private BigDecimal valorIcmsOutras = BigDecimal.ZERO;

    /**
     * @return int
     */
    public int getIndicadorResumo() {
        return indicadorResumo;
    }

    /**
     * @param indicadorResumo
     */
    public void setIndicadorResumo(final int indicadorResumo) {
        this.indicadorResumo = indicadorResumo;
    }

    /**
     * @return BigDecimal
     */
    public BigDecimal getValorContabil() {
        return valorContabil;
    }

    /**
     * @param valor
     */
    public void somaValorContabil(final BigDecimal valor) {
        // BigDecimal is immutable, so the sum must be assigned back to the field; a null argument
        // makes add throw NullPointerException before the assignment, leaving the total unchanged.
        this.valorContabil = this.valorContabil.add(valor);
    }

    /**
     * @return BigDecimal
     */
    public BigDecimal getValorTributadoPeloIss() {
        return valorTributadoPeloIss;
    }

    /**
     * @param valor
     */
    public void somaValorTributadoPeloIss(final BigDecimal valor) {
        this.valorTributadoPeloIss = this.valorTributadoPeloIss.add(valor);
    }

    /**
     * @return BigDecimal
     */
    public BigDecimal getValorBaseIcms() {
        return valorBaseIcms;
    }

    /**
     * @param valor
     */
    public void somaValorBaseIcms(final BigDecimal valor) {
        this.valorBaseIcms = this.valorBaseIcms.add(valor);
    }

    /**
     * @return BigDecimal
     */
    public BigDecimal getValorIcms() {
        return valorIcms;
    }

    /**
     * @param valor
     */
    public void somaValorIcms(final BigDecimal valor) {
        this.valorIcms = this.valorIcms.add(valor);
    }

    /**
     * @return BigDecimal
     */
    public BigDecimal getValorIcmsSTRegistrado() {
        return valorIcmsSTRegistrado;
    }

    /**
     * @param valorIcmsSTRegistrado
     */
    public void somaValorIcmsSTRegistrado(final BigDecimal valorIcmsSTRegistrado) {
        // The parameter shadows the field, so the this. prefix on the receiver selects the stored
        // total; without it the call would add the argument to itself and store double the
        // argument.
        this.valorIcmsSTRegistrado = this.valorIcmsSTRegistrado.add(valorIcmsSTRegistrado);
    }

    /**
     * @return BigDecimal
     */
    public BigDecimal getValorIcmsSTEntrada() {
        return valorIcmsSTEntrada;
    }

    /**
     * @param valor
     */
    public void somaValorIcmsSTEntrada(final BigDecimal valor) {
        this.valorIcmsSTEntrada = this.valorIcmsSTEntrada.add(valor);
    }

    /**
     * @return BigDecimal
     */
    public BigDecimal getValorIcmsSTRetido() {
        return valorIcmsSTRetido;
    }

    /**
     * @param valorIcmsSTRetido
     */
    public void somaValorIcmsSTRetido(final BigDecimal valorIcmsSTRetido) {
        this.valorIcmsSTRetido = this.valorIcmsSTRetido.add(valorIcmsSTRetido);
    }

    /**
     * @return BigDecimal
     */
    public BigDecimal getValorIcmsSTSaidaInterno() {
        return valorIcmsSTSaidaInterno;
    }

    /**
     * @param valorIcmsSTSaidaInterno
     */
    public void somaValorIcmsSTSaidaInterno(final BigDecimal valorIcmsSTSaidaInterno) {
        this.valorIcmsSTSaidaInterno = this.valorIcmsSTSaidaInterno.add(valorIcmsSTSaidaInterno);
    }

    /**
     * @return BigDecimal
     */
    public BigDecimal getValorIcmsSTSaidaOutrosEstados() {
        return valorIcmsSTSaidaOutrosEstados;
    }

    /**
     * @param valorIcmsSTSaidaOutrosEstados
     */
    public void somaValorIcmsSTSaidaOutrosEstados(final BigDecimal valorIcmsSTSaidaOutrosEstados) {
        this.valorIcmsSTSaidaOutrosEstados = this.valorIcmsSTSaidaOutrosEstados.add(valorIcmsSTSaidaOutrosEstados);
    }

    /**
     * @return BigDecimal
     */
    public BigDecimal getValorIcmsAntecipado() {
        return valorIcmsAntecipado;
    }

    /**
     * @param valorIcmsAntecipado
     */
    public void somaValorIcmsAntecipado(final BigDecimal valorIcmsAntecipado) {
        this.valorIcmsAntecipado = this.valorIcmsAntecipado.add(valorIcmsAntecipado);
    }

    /**
     * @return BigDecimal
     */
    public BigDecimal getValorIcmsIsentoNaoTributado() {
        return valorIcmsIsentoNaoTributado;
    }

    /**
     * @param valorIcmsIsentoNaoTributado
     */
    public void somaValorIcmsIsentoNaoTributado(final BigDecimal valorIcmsIsentoNaoTributado) {
        this.valorIcmsIsentoNaoTributado = this.valorIcmsIsentoNaoTributado.add(valorIcmsIsentoNaoTributado);
    }

    /**
     * @return BigDecimal
     */
    public BigDecimal getValorIcmsOutras() {
        return valorIcmsOutras;
    }

    /**
     * @param valorIcmsOutras
     */
    public void somaValorIcmsOutras(final BigDecimal valorIcmsOutras) {
        this.valorIcmsOutras = this.valorIcmsOutras.add(valorIcmsOutras);
    }

    @Override
    public String getLayout() {
        // Appends to the builder from getSb() rather than a local one, as RegistroE990 does, and
        // the call order here is the record's column order.
        appendString(getSb(), getRegistro());
        // The int indicator goes through appendString, the helper also used for text, while every
        // amount below goes through appendNumero.
        appendString(getSb(), getIndicadorResumo());
        // Each of the twelve amounts is passed with the same argument 2, in declaration order;
        // reordering these calls shifts every later column of the record.
        appendNumero(getSb(), getValorContabil(), 2);
        appendNumero(getSb(), getValorTributadoPeloIss(), 2);
        appendNumero(getSb(), getValorBaseIcms(), 2);
        appendNumero(getSb(), getValorIcms(), 2);
        appendNumero(getSb(), getValorIcmsSTRegistrado(), 2);
        appendNumero(getSb(), getValorIcmsSTEntrada(), 2);
        appendNumero(getSb(), getValorIcmsSTRetido(), 2);
        appendNumero(getSb(), getValorIcmsSTSaidaInterno(), 2);
        appendNumero(getSb(), getValorIcmsSTSaidaOutrosEstados(), 2);
        appendNumero(getSb(), getValorIcmsAntecipado(), 2);
        appendNumero(getSb(), getValorIcmsIsentoNaoTributado(), 2);
        appendNumero(getSb(), getValorIcmsOutras(), 2);
        // Closes the record after the last amount.
        appendFim(getSb());
        return getSb().toString();
    }

}
