/*
 * Holds one item's PIS detail for XStream to map to the NF-e elements CST, vBC, pPIS, qBCProd,
 * vAliqProd and vPIS. The CST goes through XStreamEnumConverter and the numbers through
 * XStreamBigDecimalCasasConverter. Values are stored and returned exactly as given, with nothing
 * computed or validated between them.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.pis;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import java.math.BigDecimal;

public class DetalheImpostoPisNFE {

    /**
     * Typed as CstPisCofins, the enum named for both PIS and COFINS, so any of its constants is
     * accepted here without a further check.
     */
    @XStreamAlias("CST")
    @XStreamConverter(XStreamEnumConverter.class)
    private CstPisCofins cstPis;
    /**
     * The base is stated either by vBC with pPIS (a value and a rate) or by qBCProd with vAliqProd
     * (a quantity and an amount per unit). Both pairs exist and nothing chooses between them, so
     * callers set the pair they need.
     */
    @XStreamAlias("vBC")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorBase;
    @XStreamAlias("pPIS")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal aliquota;
    /**
     * Quantity and per-unit amount pass 4 to the converter; vBC and vPIS pass 2.
     */
    @XStreamAlias("qBCProd")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal quantidadeBase;
    @XStreamAlias("vAliqProd")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal valorAliquota;
    @XStreamAlias("vPIS")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valor;

    public CstPisCofins getCstPis() {
        return cstPis;
    }

    public void setCstPis(CstPisCofins value) {
        this.cstPis = value;
    }

    public BigDecimal getValorBase() {
        return valorBase;
    }

    public void setValorBase(BigDecimal value) {
        this.valorBase = value;
    }

    public BigDecimal getAliquota() {
        return aliquota;
    }

    public void setAliquota(BigDecimal value) {
        this.aliquota = value;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal value) {
        this.valor = value;
    }

    public BigDecimal getQuantidadeBase() {
        return quantidadeBase;
    }

    public void setQuantidadeBase(BigDecimal value) {
        this.quantidadeBase = value;
    }

    public BigDecimal getValorAliquota() {
        return valorAliquota;
    }

    public void setValorAliquota(BigDecimal value) {
        this.valorAliquota = value;
    }
}
