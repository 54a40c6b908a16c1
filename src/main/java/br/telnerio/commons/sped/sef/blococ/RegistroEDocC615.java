/*
 * Holds the ISS values of one item, as attached to RegistroEDocC610 through registroIss, and
 * writes them as one record line. The values are base, rate, tax, exempt and non-taxed amounts.
 * Callers set them through the setters and then call getLayout, which appends them after the
 * register code. validarRegistro adds no checks.
 */
package br.telnerio.commons.sped.sef.blococ;

import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;
import br.telnerio.commons.sped.sef.SefException;
import br.telnerio.commons.sped.sef.interfaces.RegistroSefBlocoC;

import java.math.BigDecimal;
import java.util.List;

@RegistroSefAnotacao(registro = "C615", descricao = "COMPLEMENTO DO ITEM ISS")
public class RegistroEDocC615 extends RegistroSef implements RegistroSefBlocoC
{

    public static final long serialVersionUID = -2483536136288519216L;

    /**
     * All values, the rate included, start at BigDecimal.ZERO, so unset ones are written as zero;
     * the setters accept null without checking.
     */
    private BigDecimal        baseIss         = BigDecimal.ZERO;
    private BigDecimal        aliquotaIss     = BigDecimal.ZERO;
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

    public BigDecimal getAliquotaIss()
    {
        return aliquotaIss;
    }

    public void setAliquotaIss(BigDecimal aliquotaIss)
    {
        this.aliquotaIss = aliquotaIss;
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

    /**
     * Output columns are register code, base, rate, tax, exempt and non-taxed ISS, in this order,
     * each value passed with argument 2; reordering these calls changes the line.
     */
    @Override
    public String getLayout()
    {
        appendString(getSb(), getRegistro());
        appendNumero(getSb(), getBaseIss(), 2);
        appendNumero(getSb(), getAliquotaIss(), 2);
        appendNumero(getSb(), getValorIss(), 2);
        appendNumero(getSb(), getIsentaIss(), 2);
        appendNumero(getSb(), getNaoTributadaIss(), 2);
        appendFim(getSb());
        return getSb().toString();
    }

    /**
     * Returns the inherited excecoes list unchanged; nothing is validated here.
     */
    @Override
    public List<SefException> validarRegistro() throws SefException
    {
        return excecoes;
    }
}
