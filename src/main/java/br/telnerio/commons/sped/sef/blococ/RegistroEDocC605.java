/*
 * Holds the ISS totals of one coupon document, as kept in the iss field of RegistroEDocC600, and
 * writes them as one record line. Callers set the seven amounts (cancelled, discount, surcharge,
 * base, tax, exempt and non-taxed) and then call getLayout. getLayout appends them after the
 * register code using the helpers inherited from RegistroSef. validarRegistro adds no checks.
 */
package br.telnerio.commons.sped.sef.blococ;

import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;
import br.telnerio.commons.sped.sef.SefException;
import br.telnerio.commons.sped.sef.interfaces.RegistroSefBlocoC;

import java.math.BigDecimal;
import java.util.List;

@RegistroSefAnotacao(registro = "C605", descricao = "COMPLEMENTO DO ITEM ISS")
public class RegistroEDocC605 extends RegistroSef implements RegistroSefBlocoC
{

    public static final long serialVersionUID = -8942444082109472412L;

    /**
     * All seven amounts start at BigDecimal.ZERO, so an amount that was never set is written as
     * zero; the setters accept null without checking.
     */
    private BigDecimal        canceladoIss    = BigDecimal.ZERO;
    private BigDecimal        descontoIss     = BigDecimal.ZERO;
    private BigDecimal        acrescimoIss    = BigDecimal.ZERO;
    private BigDecimal        baseIss         = BigDecimal.ZERO;
    private BigDecimal        valorIss        = BigDecimal.ZERO;
    private BigDecimal        isentaIss       = BigDecimal.ZERO;
    private BigDecimal        naoTributadaIss = BigDecimal.ZERO;

    public BigDecimal getBaseIss()
    {
        return baseIss;
    }

    public void setBaseIss(BigDecimal baseIss)
    {
        this.baseIss = baseIss;
    }

    public BigDecimal getValorIss()
    {
        return valorIss;
    }

    public void setValorIss(BigDecimal valorIss)
    {
        this.valorIss = valorIss;
    }

    public BigDecimal getIsentaIss()
    {
        return isentaIss;
    }

    public void setIsentaIss(BigDecimal isentaIss)
    {
        this.isentaIss = isentaIss;
    }

    public BigDecimal getNaoTributadaIss()
    {
        return naoTributadaIss;
    }

    public void setNaoTributadaIss(BigDecimal naoTributadaIss)
    {
        this.naoTributadaIss = naoTributadaIss;
    }

    public BigDecimal getCanceladoIss()
    {
        return canceladoIss;
    }

    public void setCanceladoIss(BigDecimal canceladoIss)
    {
        this.canceladoIss = canceladoIss;
    }

    public BigDecimal getDescontoIss()
    {
        return descontoIss;
    }

    public void setDescontoIss(BigDecimal descontoIss)
    {
        this.descontoIss = descontoIss;
    }

    public BigDecimal getAcrescimoIss()
    {
        return acrescimoIss;
    }

    public void setAcrescimoIss(BigDecimal acrescimoIss)
    {
        this.acrescimoIss = acrescimoIss;
    }

    /**
     * The column order is set here, not by the field or setter order: register code, then
     * cancelled, discount, surcharge, base, tax, exempt and non-taxed ISS. Each amount is passed
     * with the same argument 2.
     */
    @Override
    public String getLayout()
    {
        appendString(getSb(), getRegistro());
        appendNumero(getSb(), getCanceladoIss(), 2);
        appendNumero(getSb(), getDescontoIss(), 2);
        appendNumero(getSb(), getAcrescimoIss(), 2);
        appendNumero(getSb(), getBaseIss(), 2);
        appendNumero(getSb(), getValorIss(), 2);
        appendNumero(getSb(), getIsentaIss(), 2);
        appendNumero(getSb(), getNaoTributadaIss(), 2);
        appendFim(getSb());
        return getSb().toString();
    }

    /**
     * Returns the inherited excecoes list unchanged; no rule is checked here.
     */
    @Override
    public List<SefException> validarRegistro() throws SefException
    {
        return excecoes;
    }
}
