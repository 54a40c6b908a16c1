/*
 * Holds one M211 line's figures (a cooperative type code, a base and two exclusions) and renders
 * them as a SPED line through the helpers inherited from RegistroSped. The fifth number is never
 * stored: getLayout calls getValorAposExclusoes each time, so it always matches the three amounts
 * set at that moment. Unlike the other records here, the line is built in the builder returned by
 * getSb() rather than in a new local StringBuilder.
 */
package br.telnerio.commons.sped.contribuicoes.blocom;

import br.telnerio.commons.sped.contribuicoes.IndicadorTipoSociedadeCooperativa;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoMPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;

/**
 * SPED record M211, the makeup of a cooperative's calculation base.
 */
@RegistroSpedFiscalAnotacao(registro = "M211", descricao = "")
public class RegistroM211 extends RegistroSped implements RegistroBlocoMPisCofins {

    public static final long serialVersionUID = 4996303327578155651L;

    private IndicadorTipoSociedadeCooperativa tipo;
    /**
     * The three amounts start at zero, so an M211 whose exclusions were never set writes 0 for
     * them and the derived value equals the base. Passing null to one of these setters instead
     * makes the subtraction in getValorAposExclusoes throw NullPointerException.
     */
    private BigDecimal baseApurada = BigDecimal.ZERO;
    private BigDecimal exclusaoDRE = BigDecimal.ZERO;
    private BigDecimal exclusaoSociedade = BigDecimal.ZERO;

    public IndicadorTipoSociedadeCooperativa getTipo() {
        return tipo;
    }

    public void setTipo(IndicadorTipoSociedadeCooperativa tipo) {
        this.tipo = tipo;
    }

    public BigDecimal getBaseApurada() {
        return baseApurada;
    }

    public void setBaseApurada(BigDecimal baseApurada) {
        this.baseApurada = baseApurada;
    }

    public BigDecimal getExclusaoDRE() {
        return exclusaoDRE;
    }

    public void setExclusaoDRE(BigDecimal exclusaoDRE) {
        this.exclusaoDRE = exclusaoDRE;
    }

    public BigDecimal getExclusaoSociedade() {
        return exclusaoSociedade;
    }

    public void setExclusaoSociedade(BigDecimal exclusaoSociedade) {
        this.exclusaoSociedade = exclusaoSociedade;
    }

    /**
     * Base minus both exclusions, with no floor. For example, 500 - 200 - 400 = -100.
     */
    public BigDecimal getValorAposExclusoes() {
        return getBaseApurada().subtract(getExclusaoDRE()).subtract(getExclusaoSociedade());
    }

    @Override
    public String getLayout() {
        appendString(this.getSb(), this.getRegistro());
        // A null type writes an empty field instead of failing.
        appendString(this.getSb(), this.getTipo() != null ? this.getTipo().getId() : "");
        appendNumero(this.getSb(), this.getBaseApurada(), 2);
        appendNumero(this.getSb(), this.getExclusaoDRE(), 2);
        appendNumero(this.getSb(), this.getExclusaoSociedade(), 2);
        appendNumero(this.getSb(), this.getValorAposExclusoes(), 2);

        appendFim(this.getSb());
        return this.getSb().toString();
    }
}
