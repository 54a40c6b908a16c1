/*
 * Holds settings for encargo calculation, tied to a filial by idFilial: percentages for juros,
 * multa and desconto antecipação, a day count for each, two weekend flags and a formaCalculoJuros
 * code. The class only stores these values; callers read them through the getters.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class ParametroCalculoEncargo extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idFilial;
    /**
     * All three percentages start at BigDecimal.ZERO, so an unconfigured record returns zero
     * rather than null from each getter. Whether 2 means 2% or 0.02 is not settled in this class.
     */
    private BigDecimal percentualJuros = BigDecimal.ZERO;
    private BigDecimal percentualMulta = BigDecimal.ZERO;
    private BigDecimal percentualDescontoAntecipacao = BigDecimal.ZERO;
    /**
     * Both weekend flags default to false, so Saturdays and Sundays are not set aside unless a
     * setter turns them on.
     */
    private boolean desconsideraSabado;
    private boolean desconsideraDomingo;
    /**
     * The day counts are primitive ints defaulting to 0, and no range check stops negative values.
     */
    private int diasJuros;
    private int diasMulta;
    private int diasDescontoAntecipado;
    /**
     * An int code stored as given; any value is accepted, and an unset record reads 0.
     */
    private int formaCalculoJuros;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public BigDecimal getPercentualJuros() {
        return percentualJuros;
    }

    /**
     * Stores the reference as given. Passing null replaces the zero default, and
     * getPercentualJuros then returns null.
     */
    public void setPercentualJuros(BigDecimal valor) {
        percentualJuros = valor;
    }

    public BigDecimal getPercentualMulta() {
        return percentualMulta;
    }

    public void setPercentualMulta(BigDecimal valor) {
        percentualMulta = valor;
    }

    public BigDecimal getPercentualDescontoAntecipacao() {
        return percentualDescontoAntecipacao;
    }

    public void setPercentualDescontoAntecipacao(BigDecimal valor) {
        percentualDescontoAntecipacao = valor;
    }

    public boolean isDesconsideraSabado() {
        return desconsideraSabado;
    }

    public void setDesconsideraSabado(boolean valor) {
        desconsideraSabado = valor;
    }

    public boolean isDesconsideraDomingo() {
        return desconsideraDomingo;
    }

    public void setDesconsideraDomingo(boolean valor) {
        desconsideraDomingo = valor;
    }

    public int getDiasJuros() {
        return diasJuros;
    }

    public void setDiasJuros(int valor) {
        diasJuros = valor;
    }

    public int getDiasMulta() {
        return diasMulta;
    }

    public void setDiasMulta(int valor) {
        diasMulta = valor;
    }

    public int getDiasDescontoAntecipado() {
        return diasDescontoAntecipado;
    }

    public void setDiasDescontoAntecipado(int valor) {
        diasDescontoAntecipado = valor;
    }

    public int getFormaCalculoJuros() {
        return formaCalculoJuros;
    }

    public void setFormaCalculoJuros(int valor) {
        formaCalculoJuros = valor;
    }
}
