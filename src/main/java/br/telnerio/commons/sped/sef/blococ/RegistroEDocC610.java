/*
 * Holds one item of a coupon document, as collected in the itens list of RegistroEDocC600, and
 * writes it as one record line. The item carries its number, code and unit, price, quantity,
 * discount, surcharge and net value, CST and CFOP, and ICMS base, rate and amounts. An optional
 * ISS complement (RegistroEDocC615) is kept in registroIss, but getLayout writes only the item's
 * own fields. That complement's line comes from its own getLayout. validarRegistro adds no checks.
 */
package br.telnerio.commons.sped.sef.blococ;

import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;
import br.telnerio.commons.sped.sef.SefException;
import br.telnerio.commons.sped.sef.interfaces.RegistroSefBlocoC;

import java.math.BigDecimal;
import java.util.List;

@RegistroSefAnotacao(registro = "C610", descricao = "ITENS DO DOCUMENTO")
public class RegistroEDocC610 extends RegistroSef implements RegistroSefBlocoC
{

    public static final long serialVersionUID = 8539013890123577868L;

    /**
     * Defaults to 0, so an item whose number was never set is passed to appendString as 0; nothing
     * here keeps item numbers unique or in sequence.
     */
    private int               numeroItem;
    private String            codigoItem;
    private String            unidadeMedida;
    /**
     * Every amount starts at BigDecimal.ZERO, so unset values are written as zero; the setters
     * store whatever they get, null included.
     */
    private BigDecimal        valorUnitario         = BigDecimal.ZERO;
    private BigDecimal        quantidade            = BigDecimal.ZERO;
    private BigDecimal        valorDesconto         = BigDecimal.ZERO;
    private BigDecimal        valorAcrescimo        = BigDecimal.ZERO;
    /**
     * Stored as given. Nothing here derives it from unit value, quantity, discount and surcharge,
     * so callers must keep these values consistent themselves.
     */
    private BigDecimal        valorLiquidoItem      = BigDecimal.ZERO;
    /**
     * cst and cfop are plain strings passed to appendString unchanged; neither format nor null is
     * checked.
     */
    private String            cst;
    private String            cfop;
    private BigDecimal        valorBaseIcms         = BigDecimal.ZERO;
    private BigDecimal        aliquotaIcms          = BigDecimal.ZERO;
    private BigDecimal        valorIcms             = BigDecimal.ZERO;
    private BigDecimal        valorIcmsIsento       = BigDecimal.ZERO;
    private BigDecimal        valorIcmsNaoTributado = BigDecimal.ZERO;
    private BigDecimal        valorIcmsSubstituicao = BigDecimal.ZERO;
    /**
     * Null until setRegistroIss is called; getLayout never reads it.
     */
    private RegistroEDocC615  registroIss;

    public RegistroEDocC615 getRegistroIss()
    {
        return registroIss;
    }

    public void setRegistroIss(RegistroEDocC615 registroIss)
    {
        this.registroIss = registroIss;
    }

    public int getNumeroItem()
    {
        return numeroItem;
    }

    public void setNumeroItem(int numeroItem)
    {
        this.numeroItem = numeroItem;
    }

    public String getCodigoItem()
    {
        return codigoItem;
    }

    public void setCodigoItem(String codigoItem)
    {
        this.codigoItem = codigoItem;
    }

    public String getUnidadeMedida()
    {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String unidadeMedida)
    {
        this.unidadeMedida = unidadeMedida;
    }

    public BigDecimal getValorUnitario()
    {
        return valorUnitario;
    }

    public void setValorUnitario(BigDecimal valorUnitario)
    {
        this.valorUnitario = valorUnitario;
    }

    public BigDecimal getQuantidade()
    {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade)
    {
        this.quantidade = quantidade;
    }

    public BigDecimal getValorDesconto()
    {
        return valorDesconto;
    }

    public void setValorDesconto(BigDecimal valorDesconto)
    {
        this.valorDesconto = valorDesconto;
    }

    public BigDecimal getValorAcrescimo()
    {
        return valorAcrescimo;
    }

    public void setValorAcrescimo(BigDecimal valorAcrescimo)
    {
        this.valorAcrescimo = valorAcrescimo;
    }

    public BigDecimal getValorLiquidoItem()
    {
        return valorLiquidoItem;
    }

    public void setValorLiquidoItem(BigDecimal valorLiquidoItem)
    {
        this.valorLiquidoItem = valorLiquidoItem;
    }

    public String getCst()
    {
        return cst;
    }

    public void setCst(String cst)
    {
        this.cst = cst;
    }

    public String getCfop()
    {
        return cfop;
    }

    public void setCfop(String cfop)
    {
        this.cfop = cfop;
    }

    public BigDecimal getValorBaseIcms()
    {
        return valorBaseIcms;
    }

    public void setValorBaseIcms(BigDecimal valorBaseIcms)
    {
        this.valorBaseIcms = valorBaseIcms;
    }

    public BigDecimal getAliquotaIcms()
    {
        return aliquotaIcms;
    }

    public void setAliquotaIcms(BigDecimal aliquotaIcms)
    {
        this.aliquotaIcms = aliquotaIcms;
    }

    public BigDecimal getValorIcms()
    {
        return valorIcms;
    }

    public void setValorIcms(BigDecimal valorIcms)
    {
        this.valorIcms = valorIcms;
    }

    public BigDecimal getValorIcmsIsento()
    {
        return valorIcmsIsento;
    }

    public void setValorIcmsIsento(BigDecimal valorIcmsIsento)
    {
        this.valorIcmsIsento = valorIcmsIsento;
    }

    public BigDecimal getValorIcmsNaoTributado()
    {
        return valorIcmsNaoTributado;
    }

    public void setValorIcmsNaoTributado(BigDecimal valorIcmsNaoTributado)
    {
        this.valorIcmsNaoTributado = valorIcmsNaoTributado;
    }

    public BigDecimal getValorIcmsSubstituicao()
    {
        return valorIcmsSubstituicao;
    }

    public void setValorIcmsSubstituicao(BigDecimal valorIcmsSubstituicao)
    {
        this.valorIcmsSubstituicao = valorIcmsSubstituicao;
    }

    /**
     * Append order is column order: register code, number, code, unit, unit value, quantity,
     * discount, surcharge, net value, CST, CFOP, then ICMS base, rate, tax, exempt, non-taxed and
     * substitution, 17 fields in all.
     */
    @Override
    public String getLayout()
    {
        appendString(getSb(), getRegistro());
        appendString(getSb(), getNumeroItem());
        appendString(getSb(), getCodigoItem());
        appendString(getSb(), getUnidadeMedida());
        appendNumero(getSb(), getValorUnitario(), 2);
        // Quantity is passed with the same argument 2 as the money values.
        appendNumero(getSb(), getQuantidade(), 2);
        appendNumero(getSb(), getValorDesconto(), 2);
        appendNumero(getSb(), getValorAcrescimo(), 2);
        appendNumero(getSb(), getValorLiquidoItem(), 2);
        appendString(getSb(), getCst());
        appendString(getSb(), getCfop());
        appendNumero(getSb(), getValorBaseIcms(), 2);
        // The ICMS rate also uses argument 2, like the amounts around it.
        appendNumero(getSb(), getAliquotaIcms(), 2);
        appendNumero(getSb(), getValorIcms(), 2);
        appendNumero(getSb(), getValorIcmsIsento(), 2);
        appendNumero(getSb(), getValorIcmsNaoTributado(), 2);
        appendNumero(getSb(), getValorIcmsSubstituicao(), 2);
        // appendFim ends the record before the buffer is returned as a string.
        appendFim(getSb());
        return getSb().toString();
    }

    /**
     * Returns the inherited excecoes list unchanged; no item rule is enforced here.
     */
    @Override
    public List<SefException> validarRegistro() throws SefException
    {
        return excecoes;
    }
}
