/*
 * Holds the seven amounts of a C130 entry: the value not taxed by ICMS, the ISSQN base and tax,
 * the IRRF base and tax, and the social security base and contribution. Each one is a BigDecimal
 * set on its own. getLayout writes them after the register code in that order, all with 2 decimal
 * places. validarRegistro looks only at the amount not taxed by ICMS and records a SpedException
 * when it is null or numerically zero; it checks none of the other six.
 */
package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.SpedException;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

import java.math.BigDecimal;
import java.util.List;

import unnamed.XorStringDecoderB;

@RegistroSpedFiscalAnotacao(registro = "C130", descricao = "")
public class RegistroC130
        extends RegistroSped
        implements RegistroBlocoC {
    public static final long serialVersionUID = -3338436254754967759L;
    private BigDecimal valorNaoTributadoIcms;
    private BigDecimal valorBaseCalculoISSQN;
    private BigDecimal valorISSQN;
    private BigDecimal valorBaseCalculoIRRF;
    private BigDecimal valorIRRF;
    private BigDecimal valorBaseCalculoPrevidenciaSocial;
    /**
     * The getters and setters below run in alphabetical order, not output order; only getLayout
     * fixes the column order.
     */
    private BigDecimal valorPrevidenciaSocial;

    public BigDecimal getValorBaseCalculoIRRF() {
        return this.valorBaseCalculoIRRF;
    }

    public void setValorBaseCalculoIRRF(BigDecimal valor) {
        this.valorBaseCalculoIRRF = valor;
    }

    public BigDecimal getValorBaseCalculoISSQN() {
        return this.valorBaseCalculoISSQN;
    }

    public void setValorBaseCalculoISSQN(BigDecimal valor) {
        this.valorBaseCalculoISSQN = valor;
    }

    public BigDecimal getValorBaseCalculoPrevidenciaSocial() {
        return this.valorBaseCalculoPrevidenciaSocial;
    }

    public void setValorBaseCalculoPrevidenciaSocial(BigDecimal valor) {
        this.valorBaseCalculoPrevidenciaSocial = valor;
    }

    public BigDecimal getValorIRRF() {
        return this.valorIRRF;
    }

    public void setValorIRRF(BigDecimal valor) {
        this.valorIRRF = valor;
    }

    public BigDecimal getValorISSQN() {
        return this.valorISSQN;
    }

    public void setValorISSQN(BigDecimal valor) {
        this.valorISSQN = valor;
    }

    public BigDecimal getValorNaoTributadoIcms() {
        return this.valorNaoTributadoIcms;
    }

    public void setValorNaoTributadoIcms(BigDecimal valor) {
        this.valorNaoTributadoIcms = valor;
    }

    public BigDecimal getValorPrevidenciaSocial() {
        return this.valorPrevidenciaSocial;
    }

    public void setValorPrevidenciaSocial(BigDecimal valor) {
        this.valorPrevidenciaSocial = valor;
    }

    /**
     * Uses a fresh StringBuilder on each call, so each result does not depend on earlier calls.
     * Each amount passes through appendNumero with scale 2, and a null amount is handed to
     * appendNumero unchanged.
     */
    @Override
    public String getLayout() {
        StringBuilder sb = new StringBuilder();

        appendString(sb, getRegistro());
        appendNumero(sb, getValorNaoTributadoIcms(), 2);
        appendNumero(sb, getValorBaseCalculoISSQN(), 2);
        appendNumero(sb, getValorISSQN(), 2);
        appendNumero(sb, getValorBaseCalculoIRRF(), 2);
        appendNumero(sb, getValorIRRF(), 2);
        appendNumero(sb, getValorBaseCalculoPrevidenciaSocial(), 2);
        appendNumero(sb, getValorPrevidenciaSocial(), 2);
        appendFim(sb);

        return sb.toString();
    }

    @Override
    public List<SpedException> validarRegistro()
            throws SpedException {
        // compareTo is used instead of equals so that 0, 0.0 and 0.00 all count as zero; equals
        // would also compare the scale and let 0.00 through. The null test comes first so that
        // compareTo is never called on null.
        if ((getValorNaoTributadoIcms() == null) || (getValorNaoTributadoIcms().compareTo(BigDecimal.ZERO) == 0)) {
            getExcecoes().add(
                    new SpedException(
                    XorStringDecoderB.decr(""),
                    getClass(), XorStringDecoderB.decr("")));
        }
        return this.excecoes;
    }
}
