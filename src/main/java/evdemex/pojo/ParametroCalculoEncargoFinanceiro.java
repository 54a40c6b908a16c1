/*
 * Holds the settings for charging a fine, interest and an early-payment discount on an offline
 * receipt as plain mutable fields, read and written through getters and setters, with no
 * calculation of its own. The three percentages start at BigDecimal.ZERO, so a reader that never
 * set them gets zero rather than null. The day counts default to 0 and the weekend flags to false.
 */
package evdemex.pojo;

import java.math.BigDecimal;

// Parâmetros do cálculo de juros, multa e desconto antecipado no recebimento offline
public class ParametroCalculoEncargoFinanceiro {

    /**
     * Only stored here; this class applies no weekend rule itself, so whoever reads the two flags
     * decides how Saturdays and Sundays are counted.
     */
    private boolean desconsideraSabado;
    private boolean desconsideraDomingo;
    /**
     * Day counts are plain ints with no range check, so negative values are kept as given.
     */
    private int diasMulta;
    private int diasJuros;
    /**
     * A setter called with null replaces the zero default, so readers can still get null after any
     * setter call.
     */
    private BigDecimal percentualMulta = BigDecimal.ZERO;
    private BigDecimal percentualJuros = BigDecimal.ZERO;
    private BigDecimal percentualDescontoAntecipacao = BigDecimal.ZERO;
    /**
     * The day count is spelled diasDescontoAntecipado while its percentage is
     * percentualDescontoAntecipacao, so search for both spellings when tracing the discount.
     */
    private int diasDescontoAntecipado;

    public boolean isDesconsideraSabado() {
        return desconsideraSabado;
    }

    public void setDesconsideraSabado(boolean desconsideraSabado) {
        this.desconsideraSabado = desconsideraSabado;
    }

    public boolean isDesconsideraDomingo() {
        return desconsideraDomingo;
    }

    public void setDesconsideraDomingo(boolean desconsideraDomingo) {
        this.desconsideraDomingo = desconsideraDomingo;
    }

    public int getDiasMulta() {
        return diasMulta;
    }

    public void setDiasMulta(int diasMulta) {
        this.diasMulta = diasMulta;
    }

    public int getDiasJuros() {
        return diasJuros;
    }

    public void setDiasJuros(int diasJuros) {
        this.diasJuros = diasJuros;
    }

    public BigDecimal getPercentualMulta() {
        return percentualMulta;
    }

    public void setPercentualMulta(BigDecimal percentualMulta) {
        this.percentualMulta = percentualMulta;
    }

    public BigDecimal getPercentualJuros() {
        return percentualJuros;
    }

    public void setPercentualJuros(BigDecimal percentualJuros) {
        this.percentualJuros = percentualJuros;
    }

    public BigDecimal getPercentualDescontoAntecipacao() {
        return percentualDescontoAntecipacao;
    }

    public void setPercentualDescontoAntecipacao(BigDecimal percentualDescontoAntecipacao) {
        this.percentualDescontoAntecipacao = percentualDescontoAntecipacao;
    }

    public int getDiasDescontoAntecipado() {
        return diasDescontoAntecipado;
    }

    public void setDiasDescontoAntecipado(int diasDescontoAntecipado) {
        this.diasDescontoAntecipado = diasDescontoAntecipado;
    }
}
